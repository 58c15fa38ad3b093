package com.prinefen.app.ui.base

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.github.omadahealth.lollipin.lib.managers.AppLockActivity
import com.github.omadahealth.lollipin.lib.managers.LockManager
import com.prinefen.app.models.PreferenceService

/**
 * Base of every signed-in screen: hides its content from screenshots unless the user allowed
 * them, and asks for the PIN when the app lock is on.
 */
open class ProtectedBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!PreferenceService().allowScreenshots) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onResume() {
        super.onResume()
        LockManager.getInstance<AppLockActivity>().appLock?.onActivityResumed(this)
    }

    override fun onPause() {
        LockManager.getInstance<AppLockActivity>().appLock?.onActivityPaused(this)
        super.onPause()
    }
}
