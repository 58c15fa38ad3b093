/*
 * Drives the onboarding screens under Robolectric, starting from a launch with no session.
 * AppHost.launch starts the launcher, and AppHost.next gives the screen that a given activity
 * started. The shared openLogin helper, which the password-login test also uses, taps the
 * onboarding's sign-in button to reach the login screen. One test pages through onboarding to
 * login and then checks that a second onboarding gets new page fragments. The other checks that
 * the create-account button fires a view intent for the signup page.
 */
package com.prinefen.app.jobs.auth

import android.app.Activity
import android.content.Intent
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.ui.login.LoginActivity
import com.prinefen.app.ui.loginOnboarding.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** From the launcher with no session to the login screen by the onboarding's "Sign in" button. */
internal fun openLogin(): Activity {
    // With no saved session, the launcher is expected to lead straight to the onboarding screen.
    val onboarding = AppHost.next(AppHost.launch())
    onboarding.findViewById<Button>(R.id.signInButton).performClick()
    return AppHost.next(onboarding)
}

@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    @Test
    fun nextLeadsThroughTheFourPagesToLogin() {
        val onboarding = AppHost.next(AppHost.launch())
        assertEquals(OnboardingActivity::class.java, onboarding.javaClass)
        val next = onboarding.findViewById<Button>(R.id.nextButton)
        // Three clicks move from the first page to the fourth, where the same button is expected
        // to read "Get started". The fourth click below then leaves for login.
        repeat(3) { next.performClick() }
        assertEquals("Get started", next.text.toString())
        next.performClick()
        assertEquals(LoginActivity::class.java, AppHost.next(onboarding).javaClass)

        // the onboarding opened again in the same process gets pages of its own
        fun pages(screen: Activity) = (screen as FragmentActivity).supportFragmentManager
            .findFragmentByTag("OnboardingPagerFragment")!!.childFragmentManager.fragments
        val again = AppHost.next(AppHost.launch())
        repeat(2) { again.findViewById<Button>(R.id.nextButton).performClick() }
        // The list of pages is checked to be non-empty first, so an empty list cannot pass the
        // none() check without comparing anything.
        assertTrue(pages(again).isNotEmpty() && pages(again).none { it in pages(onboarding) })
    }

    @Test
    fun createAccountOpensTheSignupPageInTheBrowser() {
        val login = openLogin()
        login.findViewById<Button>(R.id.createAccountButton).performClick()
        // Robolectric records started activities instead of running them, so the browser intent is
        // read from the login screen's shadow.
        val intent = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://app.budgetly.example/signup/Free", intent.dataString)
    }
}
