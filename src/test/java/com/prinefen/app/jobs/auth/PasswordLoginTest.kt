/*
 * Exercises the password login screen in three steps: a wrong password, an MFA prompt confirmed
 * empty, then the prompt answered with the token held in AppHost.store. answerMfaPrompt runs the
 * main looper through AppHost.idleUntil until the latest dialog is the MFA one. It then enters the
 * seeded user's token and confirms it. Callers must already have submitted the correct password
 * before calling it.
 */
package com.prinefen.app.jobs.auth

import android.app.AlertDialog as PlatformAlertDialog
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.ui.mainActivity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog

/** Answers the login screen's MFA prompt with the seeded token. */
internal fun answerMfaPrompt() {
    // The safe cast matters here: the latest dialog may still be the earlier platform error
    // dialog. That dialog is not an appcompat AlertDialog, so the cast gives null and the wait
    // goes on instead of throwing.
    AppHost.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<EditText>(R.id.mfaTokenInput) != null }
    val prompt = ShadowDialog.getLatestDialog() as AlertDialog
    prompt.findViewById<EditText>(R.id.mfaTokenInput)!!.setText(AppHost.store.user.mfa_token)
    prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
}

@RunWith(RobolectricTestRunner::class)
class PasswordLoginTest {
    @Test
    fun wrongPasswordIsShownThenTheMfaPromptCompletesTheLogin() {
        val login = openLogin()
        val user = AppHost.store.user
        login.findViewById<EditText>(R.id.user_name).setText(user.email)
        login.findViewById<EditText>(R.id.user_password).setText("wrong")
        login.findViewById<Button>(R.id.user_login).performClick()
        AppHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        val error = ShadowAlertDialog.getLatestAlertDialog() as PlatformAlertDialog
        assertEquals("The email address or password is incorrect", shadowOf(error).message.toString())
        // The login button must be enabled again after the error, or the retry click below would
        // do nothing.
        assertTrue(login.findViewById<Button>(R.id.user_login).isEnabled)

        login.findViewById<EditText>(R.id.user_password).setText(user.password)
        login.findViewById<Button>(R.id.user_login).performClick()
        // signing in with no token closes the prompt and hands the login button back
        AppHost.idleUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<EditText>(R.id.mfaTokenInput) != null }
        val emptyPrompt = ShadowDialog.getLatestDialog() as AlertDialog
        emptyPrompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the pending main-looper work, so the prompt has closed and the button has been
        // re-enabled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(login.findViewById<Button>(R.id.user_login).isEnabled)
        login.findViewById<Button>(R.id.user_login).performClick()
        // Waits until a new dialog has replaced the empty prompt. Otherwise answerMfaPrompt could
        // find the old prompt, which still holds a token field.
        AppHost.idleUntil { ShadowDialog.getLatestDialog() !== emptyPrompt }
        answerMfaPrompt()
        assertEquals(MainActivity::class.java, AppHost.next(login).javaClass)
    }
}
