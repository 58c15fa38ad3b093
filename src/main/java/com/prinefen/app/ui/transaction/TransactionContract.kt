/*
 * Declares the callback a host screen implements to receive a picked transaction.
 */
package com.prinefen.app.ui.transaction

import com.prinefen.app.data.source.models.Transaction

class TransactionContract {
    interface TransactionListListener {
        fun transactionSelected(transaction: Transaction)
    }
}
