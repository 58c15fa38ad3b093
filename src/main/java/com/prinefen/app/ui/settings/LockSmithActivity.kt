/*
 * Provides a PIN lock screen built on the lollipin AppLockActivity with the activity_locksmith
 * layout. Its PIN success and failure hooks take no action.
 */
package com.prinefen.app.ui.settings

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.github.omadahealth.lollipin.lib.managers.AppLockActivity
import com.prinefen.app.R
import com.prinefen.app.models.Session
import timber.log.Timber

class LockSmithActivity : AppLockActivity() {

    override fun onPinFailure(attempts: Int) {

    }

    override fun onPinSuccess(attempts: Int) {

    }

    override fun onResume() {
        // super.onResume runs in both branches. When no fingerprint service is returned, the
        // session is then signed out.
        if (this.getSystemService(Context.FINGERPRINT_SERVICE) == null) {
            super.onResume()
            Session.signOut(this)
        } else {
            super.onResume()
        }
    }

    /**
     * Choosing Sign out ends the session, and Cancel only dismisses the dialog.
     */
    override fun showForgotDialog() {
        Timber.d("Show Dialog")
        val dialogBuilder = AlertDialog.Builder(this)
            .setTitle("Forgotten your pin?")
            .setMessage("We will sign you out of your account and reset the pin code settings.")
            .setPositiveButton("Sign out") { _, _ ->
                Session.signOut(this)
            }.setNegativeButton("Cancel") { dialogInt, _ ->
                dialogInt?.dismiss()
            }
            .create()
        dialogBuilder.show()
    }

    override fun getContentView(): Int {
        return R.layout.activity_locksmith
    }
}
