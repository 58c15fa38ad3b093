/*
 * Serves a category breakdown for a period, answering from the store when possible and otherwise
 * building one from crawled transactions. A cached breakdown is used only when the caller doesn't
 * bust the cache and the stored value exists and isn't empty. Otherwise the period's date range is
 * worked out from the user's week start day, a crawler fetches that range's transactions, and the
 * resulting breakdown is stored under the period before it is handed to completion.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.TransactionCrawler
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.data.store.localStores.CategoryBreakdownMemoryStore
import com.prinefen.app.data.store.localStores.CategoryBreakdownStore
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.CategoryBreakdown
import org.threeten.bp.LocalDate

class CategoryBreakdownRepository(private val store : CategoryBreakdownStore = CategoryBreakdownMemoryStore) : CategoryBreakdownDataSource {
    override fun transactionBreakdown(user: User,
                             bustCache : Boolean,
                             period: BreakdownPeriod,
                             completion: (CategoryBreakdown) -> Unit) {

        val breakdown = store.getBreakdown(period)

        // If we have cached data, return early
        if (bustCache.not() && breakdown != null && !breakdown.isEmpty()) {
            completion(breakdown)
            return
        }

        val (startDate, endDate) = period.getDateRange(user.week_start_day)

        startCrawler(user.id, startDate, endDate) {
            val newBreakdown = CategoryBreakdown(
                startDate = startDate,
                endDate = endDate,
                period = period,
                transactions = it
            )

            // An empty breakdown is stored too, but the cache check rejects it, so the next
            // request for that period crawls again.
            store.setBreakdown(period, newBreakdown)

            completion(newBreakdown)
        }
    }

    private fun startCrawler(userId: Int, startDate: LocalDate, endDate: LocalDate, completion: (ArrayList<Transaction>) -> Unit) {
        val crawler = TransactionCrawler(userId, startDate, endDate)
        crawler.getTransactions(completion)
    }
}
