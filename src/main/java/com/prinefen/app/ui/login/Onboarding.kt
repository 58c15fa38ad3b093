/*
 * Callbacks that the onboarding pages send to the screen hosting them.
 */
package com.prinefen.app.ui.login

import com.prinefen.app.ui.loginOnboarding.OnboardingPage

class Onboarding {

    interface Listener {
        fun onboardingPageChanged(page: OnboardingPage)

        fun switchToLoginScreen()
    }
}
