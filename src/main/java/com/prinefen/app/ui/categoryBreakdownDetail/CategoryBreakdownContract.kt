/*
 * Defines the breakdown screen's states and its View and Presenter interfaces: the presenter
 * fetches a spending breakdown for a period, and the view gets the result when its viewState is
 * assigned.
 */
package com.prinefen.app.ui.categoryBreakdownDetail

import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.models.BreakdownPeriod

class CategoryBreakdownContract {

    sealed class ViewState {
        class Loading : ViewState()
        class Data(val viewModel: CategoryBreakdownViewModel) : ViewState()
        /**
         * Empty still carries a view model, while Error carries only a message.
         */
        class Empty(val viewModel: CategoryBreakdownViewModel) : ViewState()
        class Error(val errorMessage: String) : ViewState()
    }

    interface View {
        var viewState: ViewState
        fun isActive(): Boolean
        fun setActive(isActive: Boolean)
    }

    interface Presenter {
        fun fetchSpendingBreakdown(period: BreakdownPeriod, bustCache: Boolean, highlightedCategory: Category?)
        fun getAccounts(): List<Account>
    }
}
