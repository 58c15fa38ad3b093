/*
 * Declares the view and presenter roles for the legacy bank feed screen, a listener for showing
 * warning details, and the four states the view can be in: empty, error with a message, loaded
 * data, or loading.
 */
package com.prinefen.app.ui.legacyBankFeed

class LegacyBankFeedContract {

    interface View {
        var viewState: ViewState

        fun isActive(): Boolean
        fun setActive(isActive: Boolean)
    }

    interface Presenter {
        fun fetchData(bustCache: Boolean)

        fun startPolling()
    }

    interface OnWarningClickListener {
        fun displayMessage(title: String, message: String, learnMoreURL: String?)
    }

    sealed class ViewState {

        class Empty: ViewState()

        class Error(val errorMessage: String): ViewState()

        class Data(val viewModel: LegacyBankFeedViewModel): ViewState()

        class Loading: ViewState()
    }
}
