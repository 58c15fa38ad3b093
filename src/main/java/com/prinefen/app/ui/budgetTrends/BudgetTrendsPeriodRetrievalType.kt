/*
 * Passed to the presenter's fetch calls to choose default, income-only or expense-only retrieval.
 */
package com.prinefen.app.ui.budgetTrends

enum class BudgetTrendsPeriodRetrievalType {

    DEFAULT,
    INCOME_ONLY,
    EXPENSE_ONLY
}
