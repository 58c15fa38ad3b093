/*
 * Groups a flat transaction list into a date-sorted map of per-day lists, and turns such a map
 * into view data keyed by date sections. groupDataIntoMap produces exactly the SortedMap of Date
 * to transactions that formatDataForDisplay takes.
 */
package com.prinefen.app.data

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.TxViewData
import java.util.Date
import java.util.HashSet
import java.util.SortedMap
import java.util.TreeMap

object TransactionDisplayFormatter {

    private val accountRepo = AccountRepository()

    fun formatDataForDisplay(
            data: SortedMap<Date, List<Transaction>>,
            accountId: Int?
    ): SortedMap<DateSectionViewData, List<TxViewData>> {
        // A TreeMap without a comparator orders entries by the keys' natural ordering, and two
        // dates that bind to equal section keys would overwrite one another.
        return TreeMap<DateSectionViewData, List<TxViewData>>().apply {
            for (entry in data.entries) {
                put(
                        DateSectionViewData.bind(entry.key),
                        entry.value.map { transaction ->
                            when (accountId) {
                                // An account is looked up only when no accountId is given; with an
                                // accountId, bind gets null.
                                null -> TxViewData.bind(transaction, accountRepo.getAccountForTx(transaction))
                                else -> TxViewData.bind(transaction, null)
                            }
                        }
                )
            }
        }
    }


    fun groupDataIntoMap(transactions: List<Transaction>): SortedMap<Date, List<Transaction>> {
        val allDates = findDates(transactions)

        // Dates are matched with equals, so times matter: transactions t1, t2 and t3 dated A, B, A
        // give {A: [t1, t3], B: [t2]}.
        return allDates.associateWithTo(TreeMap()) { date ->
            transactions.filter { it.date == date }
        }.filterTo(TreeMap()) {
            it.value.isNotEmpty()
        }
    }

    private fun findDates(data: List<Transaction>): Set<Date> = data.mapTo(HashSet()) { it.date }
}
