/*
 * Caches the budgets list and the budget summary in memory. Both are replaced by the set overloads
 * and reset by clear().
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.Budget
import com.prinefen.app.data.source.models.BudgetSummary
import com.prinefen.app.data.store.DataStore

object BudgetStore : DataStore {

    private var _summary: BudgetSummary? = null
    private var _store: ArrayList<Budget> = arrayListOf()


    /**
     * Stores the caller's list itself, not a copy. Edits on either side are shared, and clear()
     * empties that same list.
     */
    fun set(budgets: ArrayList<Budget>) {
        this._store = budgets
    }

    fun set(summary: BudgetSummary) {
        this._summary = summary
    }

    val allBudgets: ArrayList<Budget> get() {
        return _store
    }


    /**
     * Matches on the budget's category id and returns the first hit, or null.
     */
    fun getBudget(categoryId: Int): Budget? {
        return this._store.firstOrNull { it.category.id == categoryId }
    }

    val summary: BudgetSummary? get() {
        return this._summary
    }


    override fun clear() {
        // Clears in place, so lists obtained earlier from allBudgets also become empty.
        _summary = null
        _store.clear()
    }

}
