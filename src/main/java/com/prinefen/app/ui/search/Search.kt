/*
 * Holds the search screen's contract: the states the view can show, the view they are set on, and
 * the presenter calls for a new search, the next page and a local transaction update.
 */
package com.prinefen.app.ui.search

import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.ui.transaction.TransactionListDataViewModel

class Search {
    sealed class ViewState {
        class Initial: ViewState()
        class Data(val viewModel: TransactionListDataViewModel): ViewState()
        class StaleData(val viewModel: TransactionListDataViewModel): ViewState()
        class Loading: ViewState()
        class Empty: ViewState()
        class Error(val errorMessage: String): ViewState()
    }

    interface View {

        fun isActive(): Boolean
        fun setActive(isActive: Boolean)

        var viewState: ViewState
    }

    interface Presenter {

        /**
         * The term is nullable, so a presenter must handle a fetch that has no search term.
         */
        fun fetchData(searchTerm: String?)

        fun fetchNextPage()

        fun locallyUpdateTransactionAndPresent(tx: Transaction)
    }
}
