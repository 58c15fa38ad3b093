package com.prinefen.app.ui.budgets

/**
 * Sealed class inheritance for identifying the widget layout to use
 */
sealed class BudgetSummaryType {
    /**
     * These are classes rather than objects, so instances never compare equal. Check them with
     * `is`.
     */
    class Income : BudgetSummaryType()
    class Expense : BudgetSummaryType()
    class Combined : BudgetSummaryType()
    class Empty : BudgetSummaryType()
}
