/*
 * Groups the budget detail screen's contract: a view that can be toggled active, renders one of
 * four view states and shows a title, and a presenter that fetches data with a cache-busting flag.
 */
package com.prinefen.app.ui.budgetDetail

class BudgetDetail {
    /**
     * Sealed, so a when over viewState can cover Loading, Error, Data and Empty exhaustively.
     */
    sealed class ViewState {
        class Loading: ViewState()
        class Error(val errorMessage: String): ViewState()
        class Data(val viewModel: BudgetDetailViewModel): ViewState()
        class Empty(): ViewState()
    }

    interface View {
        fun isActive(): Boolean
        fun setActive(isActive: Boolean)

        var viewState: ViewState

        fun updateTitle(title: String)
    }

    interface Presenter {
        fun fetchData(bustCache: Boolean)
    }
}
