/*
 * Collects every page of one user's transactions for a date range by chaining asynchronous
 * repository calls, then passes the gathered list to one callback. getTransactions starts a loop
 * in which getTransactionData asks getPage for a page, apiWrapper requests it and appends it to
 * allTransactions, and getPage turns the outcome into keep paging or stop. Pagination, bustCache
 * and the list are shared across calls, so the first request resets them and later requests
 * continue from the stored page. A failed page stops the loop, and the completion gets whatever
 * was gathered before it.
 */
package com.prinefen.app.data

import com.prinefen.app.data.repository.TransactionRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Pagination
import com.prinefen.app.data.source.models.Transaction
import org.threeten.bp.LocalDate
import timber.log.Timber

class TransactionCrawler(
        private val userId: Int,
        private val startDate: LocalDate,
        private val endDate: LocalDate,
        private val txRepo: TransactionRepository = TransactionRepository()
) {
    private var pagination: Pagination<Transaction>? = null
    /**
     * Stays true only until the first response arrives, so only the first request of this instance
     * clears earlier results.
     */
    private var bustCache = true
    /**
     * The completion receives this same list instance, not a copy.
     */
    private val allTransactions = arrayListOf<Transaction>()

    private sealed class TxResults {
        data class OnLoaded(val transactions: ArrayList<Transaction>) : TxResults()
        object PaginationEnd : TxResults()
        object Failure : TxResults()
    }

    private enum class PageTransactionState {
        IS_END, KEEP_PAGING
    }

    fun getTransactions(completion: (ArrayList<Transaction>) -> Unit) {
        getTransactionData(completion)
    }

    private fun getTransactionData(completion: (ArrayList<Transaction>) -> Unit) {
        getPage {
            when (it) {
                // Each loaded page, even an empty one, schedules another request; the end is only
                // seen on the next call, when the stored pagination reports isEnd.
                PageTransactionState.KEEP_PAGING -> getTransactionData(completion)
                PageTransactionState.IS_END -> completion(allTransactions)
            }
        }
    }

    private fun getPage(completion: (PageTransactionState) -> Unit) {
        apiWrapper(bustCache) {
            bustCache = false
            when (it) {
                is TxResults.OnLoaded -> completion(PageTransactionState.KEEP_PAGING)
                is TxResults.PaginationEnd -> completion(PageTransactionState.IS_END)
                is TxResults.Failure -> completion(PageTransactionState.IS_END)
            }
        }
    }

    private fun apiWrapper(bustCache: Boolean, completion: (TxResults) -> Unit) {

        // Clearing here means a fresh crawl never mixes in pages from an earlier run on this
        // instance.
        if (bustCache) {
            pagination = null
            allTransactions.clear()
        } else if (pagination?.isEnd == true) {
            Timber.d("Pagination reached the end")
            completion(TxResults.PaginationEnd)
            return
        }

        // Fetches the page after the current pagination, or the first page when it is null
        txRepo.getAllUserTransactionsForPeriod(
                userId = userId,
                startDate = startDate,
                endDate = endDate,
                pagination = pagination
        ) { result ->
            if (result is ApiResponse.Success) {
                val transactions = result.value.items
                // Stored so the next request asks for the page after this one.
                this@TransactionCrawler.pagination = result.value
                allTransactions.addAll(transactions)
                // getPage ignores these items and only uses the result type.
                completion(TxResults.OnLoaded(ArrayList(transactions)))
            } else if (result is ApiResponse.Failure) {
                completion(TxResults.Failure)
            }
        }
    }
}
