/*
 * Contract for caching category breakdowns per period and updating them when a transaction is
 * inserted, updated or deleted.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.CategoryBreakdown

interface CategoryBreakdownStore {
    fun setBreakdown(period: BreakdownPeriod, breakdown: CategoryBreakdown)
    fun getBreakdown(period: BreakdownPeriod) : CategoryBreakdown?
    fun getAllBreakdowns(): HashMap<BreakdownPeriod, CategoryBreakdown>
    fun updateTransaction(tx: Transaction)
    fun deleteTransaction(tx: Transaction)
    fun insertTransaction(tx: Transaction)
    /**
     * Has the same signature as DataStore.clear, so an object implementing both interfaces meets
     * both with one override.
     */
    fun clear()
}
