/*
 * Caches category breakdowns keyed by period and keeps them in step as transactions change.
 * Insert, update and delete all go through processTransactionStateChange. That method rebuilds
 * each affected breakdown as a new CategoryBreakdown and writes it back into the same map entry,
 * so readers of getAllBreakdowns see the result at once.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.store.DataStore
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.CategoryBreakdown
import java.text.SimpleDateFormat
import java.util.Locale
import org.threeten.bp.LocalDate

object CategoryBreakdownMemoryStore: CategoryBreakdownStore, DataStore {

    private val store = HashMap<BreakdownPeriod, CategoryBreakdown>()

    override fun setBreakdown(period: BreakdownPeriod, breakdown: CategoryBreakdown) {
        store[period] = breakdown
    }

    override fun getBreakdown(period: BreakdownPeriod): CategoryBreakdown? {
        return store[period]
    }

    /**
     * Returns the live map. Callers that iterate it while transactions change will see entries
     * replaced.
     */
    override fun getAllBreakdowns(): HashMap<BreakdownPeriod, CategoryBreakdown> {
        return store
    }

    override fun clear() {
        store.clear()
    }

    /**
     * Selects which list edit processTransactionStateChange applies to breakdowns whose date range
     * holds the transaction.
     */
    private enum class StateChange {
        UPDATE, DELETE, INSERT
    }

    override fun updateTransaction(tx: Transaction) {
        processTransactionStateChange(tx, StateChange.UPDATE)
    }
    override fun deleteTransaction(tx: Transaction) {
        processTransactionStateChange(tx, StateChange.DELETE)
    }
    override fun insertTransaction(tx: Transaction) {
        processTransactionStateChange(tx, StateChange.INSERT)
    }

    /**
     * Each setBreakdown call here replaces the value of a key already in the map. HashMap does not
     * treat that as a structural change, so writing during forEach does not raise
     * ConcurrentModificationException.
     */
    private fun processTransactionStateChange(tx: Transaction, state: StateChange) {
        val allBreakdowns = getAllBreakdowns()
        // Formats tx.date as a day string in the default time zone, then parses it back, which
        // drops the time of day before the range check.
        val txDate = LocalDate.parse(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tx.date))
        // The range test is inclusive at both ends. A transaction dated on a breakdown's start or
        // end day belongs to it.
        allBreakdowns.forEach { (key, breakdown) ->
            // found a place where tx should be inserted / updated / delete
            if ((breakdown.startDate.isBefore(txDate) || breakdown.startDate.isEqual(txDate))
                && (breakdown.endDate.isAfter(txDate) || breakdown.endDate.isEqual(txDate))) {
                when (state) {
                    StateChange.DELETE -> {
                        setBreakdown(
                            key,
                            CategoryBreakdown(
                                breakdown.startDate, breakdown.endDate,
                                breakdown.period, ArrayList(
                                    breakdown.transactions.filter { it.id != tx.id }
                                ))
                        )
                    }
                    // Swaps the entry with the same id if present, otherwise appends. Together
                    // with the else branch below, a transaction moved to another period drops out
                    // of the old breakdown and joins the new one.
                    StateChange.UPDATE -> {
                        setBreakdown(
                            key,
                            CategoryBreakdown(
                                breakdown.startDate, breakdown.endDate,
                                breakdown.period, ArrayList(
                                    if (breakdown.transactions.any { it.id == tx.id })
                                        breakdown.transactions.map {
                                            if (it.id == tx.id) tx else it
                                        }
                                    else breakdown.transactions + listOf(tx)
                                ))
                        )
                    }
                    // Appends without an id check, so inserting the same transaction twice leaves
                    // two copies.
                    StateChange.INSERT -> {
                        setBreakdown(
                            key,
                            CategoryBreakdown(
                                breakdown.startDate, breakdown.endDate,
                                breakdown.period, ArrayList(
                                    breakdown.transactions + listOf(tx)
                                ))
                        )
                    }
                }
            } else {
                // make sure it is not related with current tx change
                if (breakdown.transactions.any { it.id == tx.id }) {
                    // Runs for every state, including INSERT. Any breakdown outside the
                    // transaction's date loses its copy of that id.
                    val updatedBreakdown = CategoryBreakdown(breakdown.startDate, breakdown.endDate,
                        breakdown.period, ArrayList(
                            breakdown.transactions.filter { it.id != tx.id }
                        ))

                    setBreakdown(key, updatedBreakdown)
                }
            }
        }
    }

}
