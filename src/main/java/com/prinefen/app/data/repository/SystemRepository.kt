/*
 * Gives access to app version details: the version recorded at sign-in, kept in
 * AppVersioningStore, and the current build's code and name from BuildConfig.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.BuildConfig
import com.prinefen.app.data.store.persistentStores.AppVersioningStore

class SystemRepository {
    private val appVersioningStore = AppVersioningStore

    fun updateLastSignedInAppVersion() {
        appVersioningStore.updateLastSignedInAppVersion()
    }

    fun lastSignedInAppVersion(): Int? {
        return appVersioningStore.lastSignedInAppVersion()
    }

    fun currentAppVersionCode(): Int {
        return BuildConfig.VERSION_CODE
    }

    /**
     * Example: VERSION_NAME "2.1" with code 45 gives "2.1 (45)".
     */
    fun currentAppVersionFullString(): String {
        return "${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"
    }
}
