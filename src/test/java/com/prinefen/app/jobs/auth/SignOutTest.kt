/*
 * Verifies that both ways of signing out lead to the same cleared state. assertSignedOut checks
 * three things: the given activity leads to onboarding, Session holds no token, and the app's
 * storage preferences file is empty. The test signs out first through the settings preference. It
 * then signs in again and uses the lock screen's forgot-PIN link and its confirmation dialog.
 */
package com.prinefen.app.jobs.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.data.Constants
import com.prinefen.app.models.Session
import com.prinefen.app.ui.loginOnboarding.OnboardingActivity
import com.prinefen.app.ui.settings.LockSmithActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignOutTest {
    private fun assertSignedOut(from: Activity) {
        assertEquals(OnboardingActivity::class.java, AppHost.next(from).javaClass)
        assertNull(Session.authToken)
        // The whole storage file must be empty, not just the token key, so any leftover user data
        // fails the test.
        assertTrue(from.getSharedPreferences(Constants.Storage.STORAGE, Context.MODE_PRIVATE).all.isEmpty())
    }

    @Test
    fun signOutInSettingsAndForgotPinOnTheLockScreenClearTheSession() {
        val main = AppHost.signedIn()
        shadowOf(main).clickMenuItem(R.id.main_settings)
        val settings = AppHost.next(main) as FragmentActivity
        val prefs = settings.supportFragmentManager.findFragmentById(R.id.content_frame) as PreferenceFragmentCompat
        // The sign-out preference is found by its key through the preference fragment hosted in
        // content_frame.
        prefs.findPreference<Preference>("sign_out")!!.performClick()
        assertSignedOut(settings)

        // Signed in again, the lock screen's "forgot PIN" signs out the same way.
        val lock = AppHost.start(Intent(AppHost.signedIn(), LockSmithActivity::class.java))
        // Opening the lock screen must not start another screen by itself. Only the forgot-PIN
        // path below is expected to navigate.
        assertNull(shadowOf(lock).nextStartedActivity)
        lock.findViewById<TextView>(R.id.pin_code_forgot_text).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertSignedOut(lock)
    }
}
