/*
 * Declares callbacks for opening a budget's detail and handling budget clicks.
 */
package com.prinefen.app.ui.budgets

class BudgetContract {

  interface ActivityListener {
    fun launchBudgetDetail(budgetViewModel: BudgetViewModel)
  }

  interface OnClickListener {
    operator fun invoke(budgetViewModel: BudgetViewModel)
  }
}
