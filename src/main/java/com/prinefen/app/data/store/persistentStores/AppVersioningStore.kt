/*
 * Records the build's version code in the default shared preferences and reads it back, returning
 * null when nothing is stored; clear removes the entry.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.BuildConfig
import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.store.DataStore

object AppVersioningStore : DataStore {
    private val preferences = PrineFenApp.instance.defaultSharedPreferences
    private const val LAST_OPENED_VERSION_KEY = "last_opened_app_version_number"

    fun updateLastSignedInAppVersion() {
        preferences.edit().putInt(LAST_OPENED_VERSION_KEY, BuildConfig.VERSION_CODE).apply()
    }

    fun lastSignedInAppVersion(): Int? {
        // -1 marks a missing entry, so any negative stored value also reads as null.
        val version = preferences.getInt(LAST_OPENED_VERSION_KEY, -1)
        return if (version >= 0) version else null
    }

    override fun clear() {
        preferences.edit().remove(LAST_OPENED_VERSION_KEY).apply()
    }
}
