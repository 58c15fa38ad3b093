package com.prinefen.app.ui.loginOnboarding

import androidx.fragment.app.Fragment
import com.prinefen.app.R

enum class OnboardingPage {
    //region Enum items
    INTRODUCTION,
    EXPLANATION,
    FEATURES,
    CREATE_ACCOUNT;
    //endregion

    //region Public API
    val nextButtonText: String
        get() = when (this) {
            // CREATE_ACCOUNT is the last page in allPages, so only the final step reads "Get
            // started".
            CREATE_ACCOUNT -> "Get started"
            else -> "Next"
        }
    //endregion

    //region Private
    private val fragment: Fragment
        get() = when (this) {
            CREATE_ACCOUNT -> OnboardingFragment.newInstance(R.drawable.onboarding_04, "To use PrineFen on mobile, set up an account using your favourite web browser first.")
            INTRODUCTION -> OnboardingFragment.newInstance(R.drawable.onboarding_01, "Stay on top of your finances, wherever you are")
            EXPLANATION -> OnboardingFragment.newInstance(R.drawable.onboarding_02, "PrineFen Sidekick works alongside the web app for on-the-go features")
            FEATURES -> OnboardingFragment.newInstance(R.drawable.onboarding_03, "Check budgets, balances and spending - wherever you are!")
        }
    //endregion

    companion object {
        //region Properties
        var allPages: ArrayList<OnboardingPage> = arrayListOf(INTRODUCTION, EXPLANATION, FEATURES, CREATE_ACCOUNT)
        /**
         * Built anew on each read, so every pager gets fragments of its own. Each fragment at
         * index i belongs to allPages[i].
         */
        val allFragments: List<Fragment> get() = allPages.map { it.fragment }
        //endregion
    }
}
