// Stand-in for Lollipin's LockManager: the one app lock of the process, turned on with the activity that asks for the PIN.
package com.github.omadahealth.lollipin.lib.managers

import android.content.Context

class LockManager<T : AppLockActivity> private constructor() {

    /**
     * Always present; it only locks while enabled and a PIN is set.
     */
    val appLock: AppLock = AppLock()

    val isAppLockEnabled: Boolean
        get() = appLock.isEnabled

    fun enableAppLock(context: Context, activityClass: Class<T>) {
        appLock.enable(context, activityClass)
    }

    fun disableAppLock() {
        appLock.isEnabled = false
    }

    companion object {
        private val instance = LockManager<AppLockActivity>()

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T : AppLockActivity> getInstance(): LockManager<T> = instance as LockManager<T>
    }
}
