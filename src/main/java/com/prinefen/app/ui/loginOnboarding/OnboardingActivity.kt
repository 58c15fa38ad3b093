/*
 * Shows the onboarding pager before login. On each creation it clears the push token and resets
 * the push manager. It then reuses the saved pager fragment or creates a new one. The pager
 * reports page changes through Onboarding.Listener, which keeps currentOnboardingPage current.
 * Back uses that value to step to the previous page, and switchToLoginScreen opens LoginActivity.
 */
package com.prinefen.app.ui.loginOnboarding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.prinefen.app.R
import com.prinefen.app.models.push_notifications.FirebaseInstanceIDService
import com.prinefen.app.models.push_notifications.PushNotificationsManager
import com.prinefen.app.ui.login.LoginActivity
import com.prinefen.app.ui.login.Onboarding

/**
 * Activity responsible for displaying onboarding information to the user, before displaying the login activity.
 */
class OnboardingActivity : AppCompatActivity(), Onboarding.Listener {

    private lateinit var fragment: OnboardingPagerFragment
    /**
     * This is not saved in onSaveInstanceState. After the activity is recreated it starts at the
     * first page again, until the pager reports a change.
     */
    private var currentOnboardingPage: OnboardingPage = OnboardingPage.allPages.first()

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_basic_container)

        // We don't need the action bar on this screen.
        findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE

        // This runs on every onCreate, including recreation after a configuration change.
        unregisterPushToken()

        if (savedInstanceState != null) {
            // Gets back the fragment instance stored under this key in onSaveInstanceState,
            // instead of making a new pager.
            fragment = supportFragmentManager.getFragment(savedInstanceState, "OnboardingPagerFragment") as OnboardingPagerFragment
        } else {
            fragment = OnboardingPagerFragment.newInstance()
        }

        // A restored fragment is normally still attached. This check keeps it from being added a
        // second time.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.content_frame, fragment, "OnboardingPagerFragment")
                    .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // The fragment is stored only when it is attached, which is the case that restore in
        // onCreate expects.
        if (fragment.isAdded) {
            supportFragmentManager.putFragment(outState, "OnboardingPagerFragment", fragment)
        }
    }

    override fun onBackPressed() {
        // For example, on FEATURES (index 2), Back selects EXPLANATION (index 1). On INTRODUCTION
        // (index 0), Back falls through to the default behaviour and leaves the screen.
        val indexOfCurrentOnboardingPage = OnboardingPage.allPages.indexOf(currentOnboardingPage)
        if (indexOfCurrentOnboardingPage == 0) {
            super.onBackPressed()
        } else {
            val previousOnboardingPage = OnboardingPage.allPages[indexOfCurrentOnboardingPage - 1]
            fragment.selectPage(previousOnboardingPage)
        }
    }
    //endregion

    //region Onboarding.Listener
    override fun onboardingPageChanged(page: OnboardingPage) {
        currentOnboardingPage = page
    }

    override fun switchToLoginScreen() {
        startActivity(Intent(this, LoginActivity::class.java))
    }
    //endregion

    //region Private
    private fun unregisterPushToken() {
        FirebaseInstanceIDService().deleteCurrentToken()
        PushNotificationsManager.reset()
    }
    //endregion

    companion object {
        //region Intent
        fun newIntent(context: Context): Intent {
            return Intent(context, OnboardingActivity::class.java)
        }
        //endregion
    }
}
