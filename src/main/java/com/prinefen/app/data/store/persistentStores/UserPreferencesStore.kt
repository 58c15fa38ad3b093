/*
 * Stores one boolean user setting in the default shared preferences. It reads false until written,
 * and clear removes the key so later reads give false again.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.store.DataStore

object UserPreferencesStore: DataStore {

    private val preferences = PrineFenApp.instance.defaultSharedPreferences
    private val defaultConfirmationToggleOnKey = "default_confirmation_toggle_on"

    var defaultConfirmationToggleOn: Boolean
        get() = preferences.getBoolean(defaultConfirmationToggleOnKey, false)
        set(value) {
            // apply writes to disk in the background, but the getter sees the new value at once
            // through the in-memory preferences.
            preferences.edit().putBoolean(defaultConfirmationToggleOnKey, value).apply()
        }

    override fun clear() {
        preferences.edit().remove(defaultConfirmationToggleOnKey).apply()
    }
}
