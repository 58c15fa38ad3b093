/*
 * Keeps two shared-preference values: the time of the last sync request, in epoch milliseconds,
 * and a flag saying whether a sync has happened since then. clear removes both keys.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.store.DataStore
import java.util.Date

object LegacyBankFeedLastSyncStore : DataStore {
    private val preferences = PrineFenApp.instance.defaultSharedPreferences
    private const val LAST_SYNCED_TIME_KEY = "legacy_last_requested_sync_date"
    private const val HAS_SYNCED_SINCE_LAST_REQUEST = "legacy_has_synced_since_last_request"

    fun updateLastSyncedTime() {
        preferences.edit().putLong(LAST_SYNCED_TIME_KEY, System.currentTimeMillis()).apply()
    }

    fun lastSyncedTime(): Date? {
        // A default of -1 marks a missing value, so a key that was never written gives null and
        // any stored time of zero or more becomes a Date.
        val time = preferences.getLong(LAST_SYNCED_TIME_KEY, -1)
        return if (time >= 0) java.util.Date(time) else null
    }

    /**
     * Reads false until it is first written or after clear.
     */
    var hasSyncedSinceLastRequest: Boolean
        get() = preferences.getBoolean(HAS_SYNCED_SINCE_LAST_REQUEST, false)
        set(value) {
            preferences.edit().putBoolean(HAS_SYNCED_SINCE_LAST_REQUEST, value).apply()
        }

    override fun clear() {
        preferences.edit().remove(LAST_SYNCED_TIME_KEY).apply()
        preferences.edit().remove(HAS_SYNCED_SINCE_LAST_REQUEST).apply()
    }
}
