/*
 * Declares what the data feed screen's view and presenter share: the view's state and active flag,
 * the presenter's fetch and polling calls, and callbacks for web links and warnings.
 */
package com.prinefen.app.ui.dataFeed

import java.net.URL

class DataFeedContract {

    interface View {

        var viewState: ViewState

        var isActive: Boolean
    }

    interface OnWebAppLinkClickListener {
        fun openWebpage(url: URL)
    }

    interface OnWarningClickListener {
        /**
         * learnMoreURL is nullable, so implementers must handle a warning without a link.
         */
        fun displayMessage(title: String, message: String, learnMoreURL: String?)
    }

    /**
     * Only Data and Error carry a payload; Loading and Empty are markers.
     */
    sealed class ViewState {
        class Loading : ViewState()
        class Data(val viewModel: DataFeedViewModel) : ViewState()
        class Empty : ViewState()
        class Error(val errorMessage: String) : ViewState()
    }

    interface Presenter {
        fun fetchData(bustCache: Boolean)
        fun startPolling()
    }
}
