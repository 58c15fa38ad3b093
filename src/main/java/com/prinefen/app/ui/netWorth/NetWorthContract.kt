/*
 * Declares the net worth view–presenter contract: the view exposes an active flag and a ViewState
 * of data, loading, error text or empty, and the presenter fetches.
 */
package com.prinefen.app.ui.netWorth

/**
 * This specifies the contract between the view and the presenter.
 */
class NetWorthContract {

    sealed class ViewState {

        class Data(val viewModel: NetWorthViewModel) : ViewState()

        class Loading : ViewState()

        class Error(val errorMessage: String) : ViewState()

        class Empty : ViewState()

    }

    interface View {

        fun isActive(): Boolean
        fun setActive(isActive: Boolean)

        var viewState: ViewState

    }

    interface Presenter {

        fun fetNetWorth()

    }

}
