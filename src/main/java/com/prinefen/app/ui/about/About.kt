package com.prinefen.app.ui.about

/**
 * This specifies the contract between the view and presenter.
 */
class About {

    /**
     * Each state carries only what rendering needs: Data a view model, Error a message.
     */
    sealed class ViewState {
        class Loading : ViewState()
        class Data(val viewModel: AboutViewModel) : ViewState()
        class Empty : ViewState()
        class Error(val errorMessage: String) : ViewState()
    }

    interface View {
        var viewState: ViewState
        var isActive: Boolean
    }

    interface Presenter {
        fun fetchData()
    }
}
