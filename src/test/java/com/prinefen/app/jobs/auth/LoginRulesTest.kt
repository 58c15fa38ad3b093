/*
 * Checks login rules below the login screen: how AuthRepository turns an OAuth error body into an
 * OAuthError, and how LoginPresenter routes failures to the view. Screen records in order what the
 * presenter shows, as user, mfa, dev key or the error message, so each test can compare the
 * recorded list after each step.
 */
package com.prinefen.app.jobs.auth

import com.prinefen.app.AppHost
import com.prinefen.app.data.repository.AuthRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.OAuthError
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.login.Login
import com.prinefen.app.ui.login.LoginPresenter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LoginRulesTest {
    /**
     * username and password are vars so a test can change the fields between presenter calls, as
     * the MFA step does.
     */
    private class Screen(override var username: String, override var password: String) : Login.View {
        val shown = ArrayList<String>()
        override fun retrievedUser(user: User) { shown += "user" }
        override fun showMFADialog() { shown += "mfa" }
        override fun showFailedDevKeyOverrideDialog() { shown += "dev key" }
        override fun showEmptyState() = Unit
        override fun showError(msg: String, retry: Boolean) { shown += msg }
    }

    @Test
    fun theServersOAuthErrorIsParsedIntoItsDescription() {
        AppHost.store
        var failure: Throwable? = null
        // assertEquals compares with OAuthError's equals, so both the error code and the
        // description have to match.
        AuthRepository().login("stub-google-id-token-someone-else", null) { failure = (it as ApiResponse.Failure).exception }
        AppHost.idleUntil { failure != null }
        assertEquals(OAuthError("invalid_grant", "The Google sign-in could not be verified"), failure)
    }

    @Test
    fun loginFailuresAreRoutedByTheirMessage() {
        val user = AppHost.store.user
        val screen = Screen("", user.password)
        val presenter = LoginPresenter(screen, RuntimeEnvironment.getApplication())
        // An empty username fails with the fill-in message before any request, which is why no
        // waiting is needed.
        presenter.loginButtonPressed()
        assertEquals(listOf("Please fill in all fields"), screen.shown)

        // A wrong MFA token mentions the token again, so the prompt is shown again.
        screen.username = user.email
        // The second entry is expected to be mfa, meaning the prompt is shown again rather than an
        // error message.
        presenter.mfaLoginPressed("000000")
        AppHost.idleUntil { screen.shown.size == 2 }
        assertEquals("mfa", screen.shown[1])
    }
}
