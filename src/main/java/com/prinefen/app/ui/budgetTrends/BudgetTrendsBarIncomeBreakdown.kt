/*
 * Lists the income segments of a budget trends bar. Each segment has a display label and a color
 * resource, and sortedValues returns them in declaration order.
 */
package com.prinefen.app.ui.budgetTrends

import com.prinefen.app.R

enum class BudgetTrendsBarIncomeBreakdown {

    EARNINGS,
    REMAINING,
    EXCEEDED,
    SHORT;

    val label: String
        get() = when (this) {
            EARNINGS -> "Earnings"
            REMAINING -> "Remaining"
            EXCEEDED -> "Exceeded"
            SHORT -> "Short"
        }

    /**
     * Returns a resource id that must be resolved before use, not an ARGB value.
     */
    val color: Int
        get() = when (this) {
            EARNINGS -> R.color.neutral
            REMAINING -> R.color.budgetAmountProgressBackgroundTint
            EXCEEDED -> R.color.successLight
            SHORT -> R.color.accent
        }

    companion object {
        val sortedValues: List<BudgetTrendsBarIncomeBreakdown>
            get() = arrayListOf(
                    EARNINGS,
                    REMAINING,
                    EXCEEDED,
                    SHORT
            )
    }
}
