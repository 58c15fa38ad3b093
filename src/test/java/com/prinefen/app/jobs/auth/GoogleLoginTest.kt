package com.prinefen.app.jobs.auth

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.SignInButton
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.ui.mainActivity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleLoginTest {
    @Test
    fun googleSignInLogsInWithItsIdTokenAndTheMfaToken() {
        val login = openLogin()
        // The sign-in button's own button inside it takes the tap.
        login.findViewById<SignInButton>(R.id.googleSignInButton).getChildAt(0).performClick()
        val signIn = shadowOf(login).nextStartedActivity
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", signIn.action)

        // What Google's sign-in activity returns: the signed-in account under the extra that
        // play-services-auth reads back. The account is made by the library's own public factory
        // (the one its fromAccount uses): id, id token, email, names, photo, expiry, obfuscated id, scopes.
        val email = AppHost.store.user.email
        val account = GoogleSignInAccount.zaa("1", AppHost.store.user.google_id_token, email, null, null, null,
            null, Long.MAX_VALUE, email, emptySet())
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        answerMfaPrompt()
        assertEquals(MainActivity::class.java, AppHost.next(login).javaClass)
    }
}
