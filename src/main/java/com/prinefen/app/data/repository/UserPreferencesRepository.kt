/*
 * Exposes the default confirmation toggle as a property that reads and writes straight through to
 * UserPreferencesStore, holding no value itself.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.store.persistentStores.UserPreferencesStore

class UserPreferencesRepository(
        val store: UserPreferencesStore = UserPreferencesStore
) {
    var defaultConfirmationToggleOn: Boolean
        get() = store.defaultConfirmationToggleOn
        set(value) {
            store.defaultConfirmationToggleOn = value
        }
}
