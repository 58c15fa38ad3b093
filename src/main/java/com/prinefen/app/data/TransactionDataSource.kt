/*
 * Declares the contract for loading, searching, saving and deleting transactions, with most
 * results delivered through nested callback interfaces and a few synchronous reads. Account-scoped
 * and user-scoped methods come in matching pairs that both take a TransactionDisplayType filter.
 * Plain loads report whole lists, while searches take the caller's current Pagination and report a
 * Pagination instead.
 */
package com.prinefen.app.data

import com.prinefen.app.data.repository.TxFetchType
import com.prinefen.app.data.source.models.Pagination
import com.prinefen.app.data.source.models.Transaction
import java.util.Date

interface TransactionDataSource {
    fun getAccountsTransactions(
            accountId: Int,
            txDisplayType: TransactionDisplayType,
            fetchType: TxFetchType,
            callback: GetTransactionsCallback
    )

    /**
     * The pagination argument may be null, and the result goes to GetPaginationCallback rather
     * than a list callback.
     */
    fun getSearchedAccountsTransactions(
            accountId: Int,
            txDisplayType: TransactionDisplayType,
            pagination: Pagination<Transaction>?,
            searchTerm: String,
            callback: GetPaginationCallback
    )

    fun getUsersTransactions(
            userId: Int,
            txDisplayType: TransactionDisplayType,
            fetchType: TxFetchType,
            callback: GetTransactionsCallback
    )

    fun getSearchedUsersTransactions(
            userId: Int,
            txDisplayType: TransactionDisplayType,
            pagination: Pagination<Transaction>?,
            searchTerm: String,
            callback: GetPaginationCallback
    )

    /**
     * Answers synchronously with no callback, and may return null.
     */
    fun getTransaction(transactionId: Int): Transaction?

    fun getCachedAccountTransactions(
            accountId: Int,
            txDisplayType: TransactionDisplayType
    ): ArrayList<Transaction>

    /**
     * Synchronous like getTransaction, but returns a non-null list.
     */
    fun getCachedUserTransactions(
            userId: Int,
            txDisplayType: TransactionDisplayType
    ): ArrayList<Transaction>

    /**
     * Only categoryId and note are optional here; labels is a required list that may still be
     * empty.
     */
    fun createTransaction(
            txAccountId: Int,
            accountId: Int,
            payee: String,
            amount: Double,
            date: Date,
            isTransfer: Boolean,
            labels: List<String>,
            categoryId: Int?,
            note: String?,
            callback: SaveTransactionCallback
    )

    fun updateTransaction(
            transaction: Transaction,
            callback: SaveTransactionCallback
    )

    fun deleteTransaction(transactionId: Int, callback: DeleteTransactionCallback)

    /**
     * Counts arrive through a plain lambda, which has no error or no-data path.
     */
    fun getUncategorisedCount(userId: Int, callback: (Int) -> Unit)

    fun getUnreviewedCount(userId: Int, callback: (Int) -> Unit)

    /**
     * A synchronous yes-or-no answer with no arguments.
     */
    fun doesNeedRefreshAfterCategoryRuleApplied(): Boolean

    /**
     * Every callback interface here has one success method plus onDataNotAvailable with a nullable
     * message and onServerError carrying a Throwable.
     */
    interface GetTransactionsCallback {
        fun onTransactionsLoaded(transactions: List<Transaction>)
        fun onDataNotAvailable(message: String?)
        fun onServerError(t: Throwable)
    }
    interface GetPaginationCallback {
        fun onPaginationLoaded(pagination: Pagination<Transaction>)
        fun onDataNotAvailable(message: String?)
        fun onServerError(t: Throwable)
    }

    interface SaveTransactionCallback {
        fun onTransactionLoaded(transactions: Transaction)
        fun onDataNotAvailable(message: String?)
        fun onServerError(t: Throwable)
    }

    interface DeleteTransactionCallback {
        /**
         * Success reports only the deleted transaction's id, not the transaction.
         */
        fun onTransactionDeleted(transactionId: Int)
        fun onDataNotAvailable(message: String?)
        fun onServerError(t: Throwable)
    }
}
