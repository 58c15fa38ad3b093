package com.prinefen.app.ui.currencySelector

/**
 * This specifies the contract between the view and the presenter.
 */
class CurrencySelector {

    sealed class ViewState {
        class Data(val viewModel: CurrencySelectorViewModel) : ViewState()
        class Loading : ViewState()
        class Empty : ViewState()
        class Error(val errorMessage: String) : ViewState()
    }

    interface View {
        /**
         * The presenter assigns this to drive the view, checking isActive first so a detached view
         * is skipped.
         */
        var viewState: ViewState
        var isActive: Boolean
    }

    interface Presenter {
        fun fetchData()
    }
}
