/*
 * Closed set of states a transaction list can be in. Data carries the rows, Complete carries the
 * display type and Error carries a message.
 */
package com.prinefen.app.ui.transaction

import com.prinefen.app.data.TransactionDisplayType

sealed class TransactionListViewState {
    class Loading : TransactionListViewState()
    class Data(val viewModel: TransactionListDataViewModel) : TransactionListViewState()
    class Complete(val type: TransactionDisplayType) : TransactionListViewState()
    class Empty : TransactionListViewState()
    class Error(val errorMessage: String): TransactionListViewState()
}
