package com.prinefen.app.models

import java.util.Date

/**
 * Used for working out if we should resync with the server given the data validity.
 */
class StaleDataTimer(private val minutesUntilStale: Int) {

    private var lastSynced: Date? = null

    fun updateLastSyncedTime() {
        lastSynced = Date()
    }

    /**
     * True before the first sync; e.g. with 5 minutes, a sync 6 minutes ago is stale, 4 minutes
     * ago is not.
     */
    fun isDataStale(): Boolean {
        val lastSynced = this.lastSynced ?: return true
        return  dateByAddingMins(lastSynced, minutesUntilStale) < Date()
    }
}
