/*
 * Defines the contract for the budget trends screen. The presenter fetches trends for a category
 * id and transactions for a category and period. A retrieval type is passed to both fetches, and a
 * transaction fetch can bypass the cache. The view shows results through viewState and
 * transactionsLoaded, and exposes isActive.
 */
package com.prinefen.app.ui.budgetTrends

import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Period
import com.prinefen.app.ui.transaction.TransactionListDataViewModel

class BudgetTrends {

    interface View {

        var isActive: Boolean

        var viewState: ViewState

        fun transactionsLoaded(viewModel: TransactionListDataViewModel)
    }

    interface Presenter {

        fun fetchTrends(categoryId: Int,
                        retrievalType: BudgetTrendsPeriodRetrievalType)

        fun fetchTransactions(category: Category,
                              period: Period,
                              retrievalType: BudgetTrendsPeriodRetrievalType,
                              bustCache: Boolean)
    }

    /**
     * A value is exactly one of Data, Error or Loading, so a when over it needs no else branch.
     */
    sealed class ViewState {

        class Data(val viewModel: BudgetTrendsViewModel) : ViewState()
        class Error(val errorMessage: String) : ViewState()
        class Loading : ViewState()
    }
}
