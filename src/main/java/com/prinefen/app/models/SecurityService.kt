/*
 * Drives the Lollipin lock manager to turn app PIN locking on or off. Enabling registers
 * LockSmithActivity as the lock screen, limits the timeout to background time, allows fingerprint
 * and picks a timeout from the "multitasking_enabled" preference. Disabling removes the lock
 * configuration and clears the "pincode_enabled" flag.
 */
package com.prinefen.app.models

import com.github.omadahealth.lollipin.lib.managers.LockManager
import com.prinefen.app.PrineFenApp
import com.prinefen.app.ui.settings.LockSmithActivity

import timber.log.Timber

object SecurityService {

    /**
     * Fetched once when the object is first used and shared by every method.
     */
    private val lockManager: LockManager<LockSmithActivity> = LockManager.getInstance()

    fun setupLockForApp(isPinEnabled: Boolean) {

        if (isPinEnabled) {
            enablePin()
        }
        else {
            disablePin()
        }
    }

    fun updateTimeout(isMultiTaskingEnabled: Boolean) {

        // Does nothing while the manager has no app lock.
        lockManager.appLock?.let {
            if (isMultiTaskingEnabled) {
                // 2 * 60 * 1000 = 120000 ms, which is two minutes; the other branch sets 1000 ms,
                // one second.
                it.timeout = 2 * 60 * 1000.toLong()
                Timber.i("PIN: Timeout set to 2 minutes")
            }
            else {
                it.timeout =  1000.toLong()
                Timber.i("PIN: Timeout set to 1 second")
            }
        }

    }

    private fun disablePin() {

        // Remove the lock manager entirely
        val lockManager : LockManager<LockSmithActivity> = SecurityService.lockManager
        // The configuration is removed only when the lock is enabled; disableAppLock then runs
        // either way.
        if (lockManager.isAppLockEnabled) {
            lockManager.appLock.disableAndRemoveConfiguration()
        }
        lockManager.disableAppLock()

        // Reset the stored setting if it is still enabled
        if (PrineFenApp.instance.defaultSharedPreferences.getBoolean("pincode_enabled", false)) {
            PrineFenApp.instance.defaultSharedPreferences.edit().putBoolean("pincode_enabled", false).apply()
        }

    }

    private fun enablePin() {

        // Start the lock service
        val lockManager : LockManager<LockSmithActivity> = SecurityService.lockManager
        lockManager.enableAppLock(PrineFenApp.instance, LockSmithActivity::class.java)
        lockManager.appLock.setOnlyBackgroundTimeout(true)
        lockManager.appLock.setFingerprintAuthEnabled(true)

        // Sets timeout to 2 minutes if this is enabled
        this.updateTimeout(PrineFenApp.instance.defaultSharedPreferences.getBoolean("multitasking_enabled", false))

    }

}
