/*
 * Lists the expense segments of a budget trends bar. Each segment has a fixed display label and a
 * color resource, and sortedValues gives them in declaration order.
 */
package com.prinefen.app.ui.budgetTrends

import com.prinefen.app.R

enum class BudgetTrendsBarExpenseBreakdown {

    WITHIN,
    REMAINING,
    SAVED,
    OVERSPENT,
    REFUNDED;

    val label: String
        get() = when (this) {
            WITHIN -> "Within"
            REMAINING -> "Remaining"
            SAVED -> "Saved"
            OVERSPENT -> "Overspent"
            REFUNDED -> "Refunded"
        }

    /**
     * Returns a resource id, not a color value, so it has to be resolved through a Context before
     * drawing.
     */
    val color: Int
        get() = when (this) {
            WITHIN -> R.color.neutral
            REMAINING -> R.color.budgetAmountProgressBackgroundTint
            SAVED -> R.color.successLight
            OVERSPENT -> R.color.accent
            REFUNDED -> R.color.warning
        }

    companion object {
        /**
         * Builds a new list on every read, with the same order as values().
         */
        val sortedValues: List<BudgetTrendsBarExpenseBreakdown>
            get() = arrayListOf(
                    WITHIN,
                    REMAINING,
                    SAVED,
                    OVERSPENT,
                    REFUNDED
            )
    }
}
