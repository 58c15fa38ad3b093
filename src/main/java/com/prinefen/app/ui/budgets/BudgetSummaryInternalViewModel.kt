package com.prinefen.app.ui.budgets

import com.prinefen.app.data.source.models.BudgetSummary
import com.prinefen.app.data.source.models.Period
import com.prinefen.app.models.DateHelpers

import java.util.Date
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

import timber.log.Timber

/**
 * Transformed data class for use in the UI from the [BudgetSummary] within a [BudgetSummaryViewModel]
 *
 * @param budget [BudgetSummary]
 */
internal class BudgetSummaryInternalViewModel(val budget: BudgetSummary) {

    /**
     * Budget type
     *
     * @see BudgetSummaryType
     */
    val budgetType: BudgetSummaryType
        get() = when {
            // Combined must be tested first, because both single-type conditions also hold when
            // income and expense are both present.
            budget.income != null && budget.expense != null -> {
                BudgetSummaryType.Combined()
            }
            budget.income != null -> {
                BudgetSummaryType.Income()
            }
            budget.expense != null -> {
                BudgetSummaryType.Expense()
            }
            else -> BudgetSummaryType.Empty()
        }

    /**
     * Helper function for retrieving the actual expense amount ignoring potentially null objects.
     */
    val actualExpense: Double
        get() = if (budgetType is BudgetSummaryType.Expense ||
            budgetType is BudgetSummaryType.Combined
        ) {
            // Expense values round up and income values round down. For example, 12.3 gives 13
            // here, while 12.7 gives 12 for income.
            ceil(expensePeriod?.actualAmount ?: 0.0)
        } else 0.0

    /**
     * Helper function for retrieving the first period in the income object of the budget.
     */
    val incomePeriod: Period?
        get() =
            if (budgetType is BudgetSummaryType.Income ||
                budgetType is BudgetSummaryType.Combined
            ) {
                budget.income?.periods?.first()
            } else null

    /**
     * Helper function for retrieving the first period in the expense object of the budget.
     */
    val expensePeriod: Period?
        get() =
            if (budgetType is BudgetSummaryType.Expense ||
                budgetType is BudgetSummaryType.Combined
            ) {
                budget.expense?.periods?.first()
            } else null

    /**
     * Sets the scale all the widgets are based around. Is the max of the rounded down absolute
     * actual and forecast amounts of income and expense.
     */
    val scaleFactor: Double
        get() {
            // Only the first period of each side counts. Missing sides are skipped, and an empty
            // list yields 0.0. For example, income 1200.6/1000 and expense -850.2/-900 give 1200,
            // 1000, 850 and 900, so the scale is 1200.
            val values =
                listOf(
                    budget.income?.periods?.first()?.let { abs(it.actualAmount) },
                    budget.income?.periods?.first()?.let { abs(it.forecastAmount) },
                    budget.expense?.periods?.first()?.let { abs(it.actualAmount) },
                    budget.expense?.periods?.first()?.let { abs(it.forecastAmount) }
                ).filterNotNull()
            Timber.i("scaleFactor:: values: $values")
            val roundedValues = values.map { floor(it) }
            Timber.i("scaleFactor:: values rounded: $roundedValues")
            return roundedValues.maxOrNull() ?: 0.0
        }

    /**
     * Scale based on the budgeted amounts only. Is the max of the absolute forecast amounts of
     * income and expense.
     */
    val scaleFactorBudgeted: Double
        get() {
            // Unlike scaleFactor, these values are not floored.
            return listOf(
                budget.income?.periods?.first()?.let { abs(it.forecastAmount) },
                budget.expense?.periods?.first()?.let { abs(it.forecastAmount) }
            ).filterNotNull().maxOrNull() ?: 0.0
        }

    /**
     * Helper function for retrieving the actual income value ignoring potentially null objects.
     */
    val actualIncome: Double
        get() = if (budgetType is BudgetSummaryType.Income ||
            budgetType is BudgetSummaryType.Combined
        ) {
            floor(incomePeriod?.actualAmount ?: 0.0)
        } else 0.0

    /**
     * Helper function for retrieving the budgeted income value ignoring potentially null objects.
     */
    val budgetedIncome: Double
        get() = if (budgetType is BudgetSummaryType.Income ||
            budgetType is BudgetSummaryType.Combined
        ) {
            floor(incomePeriod?.forecastAmount ?: 0.0)
        } else 0.0

    /**
     * Helper function for retrieving the budgeted expense value ignoring potentially null objects.
     */
    val budgetedExpense: Double
        get() = if (budgetType is BudgetSummaryType.Expense ||
            budgetType is BudgetSummaryType.Combined
        ) {
            ceil(expensePeriod?.forecastAmount ?: 0.0)
        } else 0.0

    /**
     * A helper function to return an overage value. This is calculated as the budgeted income minus
     * the absolute of the budgeted expenses.
     */
    val overage: Double
        get() = floor(budgetedIncome - abs(budgetedExpense))

    /**
     * Used to calculate the budget progress. Based on the scale value passed in.
     *
     * @param value to use to calculate percentage, [Double]
     * @param total that is to be used as the overall total, [Double]
     * @return percentage value, [Int]
     */
    fun calculateProgress(value: Double, total: Double): Int {
        // A zero total gives NaN (converted to 0) when value is zero, and Infinity (clamped to
        // 100) otherwise. For example, value 250 of total 1000 gives 25, and -1500 of 1000 gives
        // 100.
        val scaledValue = ((abs(value) / abs(total)) * 100).toInt()
        return scaledValue.coerceIn(0, 100)
    }

    /**
     * Retrieve formatted date range text
     *
     * @return [String]
     */
    val dateRangeText: String
        get() = when (budgetType) {
            is BudgetSummaryType.Income -> "${DateHelpers.datePrettifier(
                incomePeriod?.startDate ?: Date()
            )} - ${DateHelpers.datePrettifier(
                incomePeriod?.endDate ?: Date()
            )}"
            is BudgetSummaryType.Expense -> "${DateHelpers.datePrettifier(
                expensePeriod?.startDate ?: Date()
            )} - ${DateHelpers.datePrettifier(
                expensePeriod?.endDate ?: Date()
            )}"
            is BudgetSummaryType.Combined -> "${DateHelpers.datePrettifier(
                incomePeriod?.startDate ?: Date()
            )} - ${DateHelpers.datePrettifier(
                incomePeriod?.endDate ?: Date()
            )}"
            else -> ""
        }
}
