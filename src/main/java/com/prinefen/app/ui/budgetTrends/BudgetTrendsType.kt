/*
 * Marks whether a budget trend concerns expenses or income.
 */
package com.prinefen.app.ui.budgetTrends

enum class BudgetTrendsType {
    EXPENSE,
    INCOME
}
