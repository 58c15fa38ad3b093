package com.prinefen.app.data.repository

import com.prinefen.app.data.store.persistentStores.AppVersioningStore

class SystemRepository {
    private val appVersioningStore = AppVersioningStore

    fun updateLastSignedInAppVersion() {
        appVersioningStore.updateLastSignedInAppVersion()
    }

    fun lastSignedInAppVersion(): Int? {
        return appVersioningStore.lastSignedInAppVersion()
    }

    /**
     * Hard-coded. Keep it equal to the number in brackets in currentAppVersionFullString.
     */
    fun currentAppVersionCode(): Int {
        return 199
    }

    fun currentAppVersionFullString(): String {
        return "3.5.4 (199)"
    }
}
