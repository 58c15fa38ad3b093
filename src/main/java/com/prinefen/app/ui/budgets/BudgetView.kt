/*
 * Contract for a budget view with a mutable view state and an active flag.
 */
package com.prinefen.app.ui.budgets

interface BudgetView {
    var viewState: BudgetViewState
    fun isActive(): Boolean
    fun setActive(isActive: Boolean)
}
