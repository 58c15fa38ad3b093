/*
 * Screen states for the budget list: loading, rows with a summary, empty, or an error message.
 */
package com.prinefen.app.ui.budgets

sealed class BudgetViewState {
    class Loading : BudgetViewState()
    class Data(val budgets: List<BudgetViewModel>, val summary: BudgetSummaryViewModel) : BudgetViewState()
    class Empty : BudgetViewState()
    class Error(val errorMessage: String) : BudgetViewState()
}
