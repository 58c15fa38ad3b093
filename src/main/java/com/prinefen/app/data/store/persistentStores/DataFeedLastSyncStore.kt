/*
 * Tracks when a data feed sync was last recorded, as epoch milliseconds in the default shared
 * preferences, plus a flag for whether a sync has happened since the last request; clear removes
 * both entries.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.store.DataStore
import java.util.Date

object DataFeedLastSyncStore : DataStore {
    private val preferences = PrineFenApp.instance.defaultSharedPreferences

    private const val HAS_SYNCED_SINCE_LAST_REQUEST = "has_synced_since_last_request"
    private const val LAST_SYNCED_TIME_KEY = "last_requested_sync_date"

    fun updateLastSyncedTime() {
        preferences.edit().putLong(LAST_SYNCED_TIME_KEY, System.currentTimeMillis()).apply()
    }

    fun lastSyncedTime(): Date? {
        // -1 marks a missing entry, so lastSyncedTime returns null until updateLastSyncedTime has
        // run.
        val time = preferences.getLong(LAST_SYNCED_TIME_KEY, -1)

        return if (time >= 0) {
            Date(time)
        } else {
            null
        }
    }

    var hasSyncedSinceLastRequest: Boolean
        get() = preferences.getBoolean(HAS_SYNCED_SINCE_LAST_REQUEST, false)
        set(value) = preferences.edit().putBoolean(HAS_SYNCED_SINCE_LAST_REQUEST, value).apply()
    /**
     * Gives Java callers a setter method; the JvmName stops it clashing with the property's
     * generated setHasSyncedSinceLastRequest, which has the same signature.
     */
    @JvmName("writeHasSyncedSinceLastRequest") fun setHasSyncedSinceLastRequest(value: Boolean) { hasSyncedSinceLastRequest = value }

    override fun clear() {
        preferences.edit().remove(LAST_SYNCED_TIME_KEY).apply()
        preferences.edit().remove(HAS_SYNCED_SINCE_LAST_REQUEST).apply()
    }
}
