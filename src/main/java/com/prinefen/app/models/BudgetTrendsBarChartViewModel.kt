/*
 * Turns one budget period into the stacked segment values of a bar chart, using the amounts
 * exposed by the base chart view model. barStackValues walks the income or expense breakdown
 * categories in their sortedValues order and appends one value per category, so the list lines up
 * with that order. Each segment depends on whether the period is over or under budget and whether
 * its end date has passed. Segments that do not apply are 0.
 */
package com.prinefen.app.models

import com.prinefen.app.data.source.models.Period
import com.prinefen.app.ui.budgetTrends.BudgetTrendsBarExpenseBreakdown
import com.prinefen.app.ui.budgetTrends.BudgetTrendsBarIncomeBreakdown
import com.prinefen.app.ui.budgetTrends.BudgetTrendsType

class BudgetTrendsBarChartViewModel(budgetTrendsType: BudgetTrendsType, period: Period):
        BudgetTrendsChartViewModel(budgetTrendsType, period) {
    val barStackValues: List<Float> get() {
        val breakdown = arrayListOf<Float>()

        when (type) {
            BudgetTrendsType.INCOME -> {
                for (breakdownType in BudgetTrendsBarIncomeBreakdown.sortedValues) {
                    when (breakdownType) {
                        BudgetTrendsBarIncomeBreakdown.EARNINGS -> breakdown.add(calculateIncomeEarnings().toFloat())
                        BudgetTrendsBarIncomeBreakdown.REMAINING -> breakdown.add(calculateIncomeRemaining().toFloat())
                        BudgetTrendsBarIncomeBreakdown.EXCEEDED -> breakdown.add(calculateIncomeExceeded().toFloat())
                        BudgetTrendsBarIncomeBreakdown.SHORT -> breakdown.add(calculateIncomeShort().toFloat())
                    }
                }
            }

            BudgetTrendsType.EXPENSE -> {
                for (breakdownType in BudgetTrendsBarExpenseBreakdown.sortedValues) {
                    when (breakdownType) {
                        BudgetTrendsBarExpenseBreakdown.WITHIN -> breakdown.add(calculateExpenseWithin().toFloat())
                        BudgetTrendsBarExpenseBreakdown.REMAINING -> breakdown.add(calculateExpenseRemaining().toFloat())
                        BudgetTrendsBarExpenseBreakdown.SAVED -> breakdown.add(calculateExpenseSaved().toFloat())
                        BudgetTrendsBarExpenseBreakdown.OVERSPENT -> breakdown.add(calculateExpenseOverspent().toFloat())
                        BudgetTrendsBarExpenseBreakdown.REFUNDED -> breakdown.add(calculateExpenseRefunded().toFloat())
                    }
                }
            }
        }

        return breakdown
    }

    private fun calculateIncomeEarnings(): Double {
        // Over budget, this segment shows the forecast and overBy is shown separately in the
        // exceeded segment.
        return if (isOverBudget) forecastAmount else actualAmount
    }

    private fun calculateIncomeRemaining(): Double {
        // Remaining and short split the same underBy by end date: a period ending in the future
        // shows it as remaining, one ending today or earlier as short.
        return if (isInFuture(endDate) && isUnderBudget) underBy else 0.0
    }

    private fun calculateIncomeExceeded(): Double {
        return if (isOverBudget) overBy else 0.0
    }

    private fun calculateIncomeShort(): Double {
        return if ((isInPast(endDate) || isToday(endDate)) && isUnderBudget ) underBy else 0.0
    }

    private fun calculateExpenseWithin(): Double {
        // Negates the amount and clamps at 0; e.g. -80 gives 80, while 20 gives 0.
        return Math.max(-(if (isOverBudget) forecastAmount else actualAmount), 0.0)
    }

    private fun calculateExpenseRemaining(): Double {
        return if (isInFuture(endDate) && isUnderBudget) underBy else 0.0
    }

    private fun calculateExpenseSaved(): Double {
        // Mirrors the income short segment: an ended period's unused budget counts as saved.
        return if ((isInPast(endDate) || isToday(endDate)) && isUnderBudget) underBy else 0.0
    }

    private fun calculateExpenseOverspent(): Double {
        return if (isOverBudget) overBy else 0.0
    }

    private fun calculateExpenseRefunded(): Double {
        // Refunds are shown regardless of the budget state.
        return refundAmount
    }
}
