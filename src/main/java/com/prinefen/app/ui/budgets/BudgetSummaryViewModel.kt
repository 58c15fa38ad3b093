/*
 * Turns one BudgetSummary into display values for a list row: currency strings, progress bar
 * integers, an overage state and a colored summary sentence. Every property is a getter recomputed
 * on each read, taking amounts, periods, budget type and progress math from a
 * BudgetSummaryInternalViewModel built once from the same budget. Income-side text uses the income
 * period's currency and expense-side text the expense period's, falling back to the signed-in
 * user's base currency when a period is null. The surplus, deficit, above-target and over-budget
 * strings are empty unless their state holds, so a row can bind them unconditionally.
 */
package com.prinefen.app.ui.budgets

import androidx.core.content.ContextCompat
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.BudgetSummary
import com.prinefen.app.data.source.models.Period
import com.prinefen.app.extensions.spannable
import com.prinefen.app.models.Session
import kotlin.math.abs

/**
 * Implements ListItem so a list adapter can place it by viewType, and keeps no mutable state of
 * its own.
 */
class BudgetSummaryViewModel(val budget: BudgetSummary) : ListItem {
    /**
     * The only source of the amounts, periods, budget type, overage and scale factors that every
     * getter below reads.
     */
    private val summaryViewModel = BudgetSummaryInternalViewModel(budget)

    val actualIncomeText: String
        get() {
            val formatter = getCurrencyFormatter(summaryViewModel.incomePeriod)
            return formatter.formatCurrency(summaryViewModel.actualIncome, false) + " earned"
        }

    val budgetedIncomeText: String
        get() {
            val formatter = getCurrencyFormatter(summaryViewModel.incomePeriod)
            return formatter.formatCurrency(summaryViewModel.budgetedIncome, false) + " budgeted"
        }

    val actualExpenseText: String
        get() {
            val formatter = getCurrencyFormatter(summaryViewModel.expensePeriod)
            // Expense amounts pass through abs, so a negative stored expense still prints as a
            // positive spent amount, while income amounts print as stored.
            return formatter.formatCurrency(abs(summaryViewModel.actualExpense), false) + " spent"
        }

    val budgetedExpenseText: String
        get() {
            val formatter = getCurrencyFormatter(summaryViewModel.expensePeriod)
            return formatter.formatCurrency(abs(summaryViewModel.budgetedExpense), false) + " budgeted"
        }

    /**
     * Empty unless overageState is Deficit, and the size of the overage is formatted in the
     * expense period's currency.
     */
    val deficitText: String
        get() = if (this@BudgetSummaryViewModel.overageState !is OverageState.Deficit) "" else {
            val formatter = getCurrencyFormatter(summaryViewModel.expensePeriod)
            formatter.formatCurrency(abs(summaryViewModel.overage), false) + " deficit"
        }

    val surplusText: String
        get() = if (this@BudgetSummaryViewModel.overageState !is OverageState.Surplus) "" else {
            val formatter = getCurrencyFormatter(summaryViewModel.incomePeriod)
            formatter.formatCurrency(abs(summaryViewModel.overage), false) + " surplus"
        }

    val aboveTargetText: String
        get() = if (!this@BudgetSummaryViewModel.isAboveTarget) "" else {
            // Taken from absolute amounts, not from the period's over value: actual 1200 and
            // budgeted 1000 give 200 above target.
            val difference = abs(summaryViewModel.actualIncome) - abs(summaryViewModel.budgetedIncome)
            val formatter = getCurrencyFormatter(summaryViewModel.incomePeriod)
            formatter.formatCurrency(difference, false) + " above target"
        }

    val overBudgetText: String
        get() = if (!this@BudgetSummaryViewModel.isOverBudget) "" else {
            // Same rule for spending: spent 450 against budgeted 400 gives 50 over budget.
            val difference = abs(summaryViewModel.actualExpense) - abs(summaryViewModel.budgetedExpense)
            val formatter = getCurrencyFormatter(summaryViewModel.expensePeriod)
            formatter.formatCurrency(difference, false) + " over budget"
        }

    val isAboveTarget: Boolean
        get() {
            summaryViewModel.incomePeriod?.let {
                // Needs both the period's isOver flag and an over value of at least 1.0, so
                // overages under one unit are not shown, and a null income period gives false.
                return it.isOver && it.over >= 1.0
            } ?: return false
        }

    val isOverBudget: Boolean
        get() {
            summaryViewModel.expensePeriod?.let {
                return it.isOver && it.over >= 1.0
            } ?: return false
        }

    /**
     * The thresholds are plus and minus 1.0: an overage of 2.5 is Surplus, -3 is Deficit, and
     * anything strictly between, such as 0.4 or -0.9, is Balanced. NaN also counts as Balanced
     * because it lies in neither range.
     */
    val overageState: OverageState
        get() = when (summaryViewModel.overage) {
            in 1.0..Double.POSITIVE_INFINITY -> OverageState.Surplus
            in Double.NEGATIVE_INFINITY..-1.0 -> OverageState.Deficit
            else -> OverageState.Balanced
        }

    /**
     * All four bars use calculateProgress with the same scaleFactor, so their values share one
     * scale.
     */
    val actualIncomeProgress: Int
        get() = summaryViewModel.calculateProgress(summaryViewModel.actualIncome, summaryViewModel.scaleFactor)

    val budgetedIncomeProgress: Int
        get() = summaryViewModel.calculateProgress(summaryViewModel.budgetedIncome, summaryViewModel.scaleFactor)

    val actualExpenseProgress: Int
        get() = summaryViewModel.calculateProgress(summaryViewModel.actualExpense, summaryViewModel.scaleFactor)

    val budgetedExpenseProgress: Int
        get() = summaryViewModel.calculateProgress(summaryViewModel.budgetedExpense, summaryViewModel.scaleFactor)

    /**
     * Reuses the budgeted bar of the side in overage: income for a surplus, expense for a deficit,
     * and zero when balanced.
     */
    val overageProgress: Int
        get() = when (this@BudgetSummaryViewModel.overageState) {
            OverageState.Surplus -> budgetedIncomeProgress
            OverageState.Deficit -> budgetedExpenseProgress
            OverageState.Balanced -> 0
        }

    override val viewType: Int
        get() = 9

    val dateRangeText: String
        get() = summaryViewModel.dateRangeText

    /**
     * Picks a sentence by budget type and, for combined budgets, by overageState. Plain strings
     * and built spans are both returned as CharSequence.
     */
    val summaryText: CharSequence
        get() {
            // The colors are looked up from the application context on every read, not cached.
            val expenseColor = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.peach)
            val incomeColor = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.teal)
            return when (summaryViewModel.budgetType) {
                is BudgetSummaryType.Combined -> {
                    when (this@BudgetSummaryViewModel.overageState) {
                        OverageState.Surplus -> {
                            // A surplus with zero budgeted expense gets a plain message before any
                            // comparison of spending is made.
                            if (summaryViewModel.budgetedExpense == 0.0) {
                                "No budgeted expense (in surplus)."
                            } else if (abs(summaryViewModel.actualExpense) > abs(summaryViewModel.budgetedExpense)) {
                                spannable {
                                    +"You have budgeted to "
                                    color(incomeColor) { +"earn more than you will spend, " }
                                    +"\n"
                                    +"although you have "
                                    color(expenseColor) { +"spent above " }
                                    +"your expense budget."
                                }.toCharSequence()
                            } else {
                                spannable {
                                    +"You have budgeted to "
                                    color(incomeColor) { +"earn more than you will spend " }
                                    +"for this period."
                                }.toCharSequence()
                            }
                        }
                        OverageState.Deficit -> {
                            // Mirrors the surplus branch, but the income comparison below uses the
                            // raw values without abs.
                            if (summaryViewModel.budgetedIncome == 0.0) {
                                "No budgeted income (in deficit)."
                            } else if (summaryViewModel.actualIncome > summaryViewModel.budgetedIncome) {
                                spannable {
                                    +"You have budgeted to "
                                    color(expenseColor) { +"spend more than you will earn, " }
                                    +"\n"
                                    +"although you have "
                                    color(incomeColor) { +"earned above " }
                                    +"the income budget deficit."
                                }.toCharSequence()
                            } else {
                                spannable {
                                    +"You have budgeted to "
                                    color(expenseColor) { +"spend more than you will earn " }
                                    +"for this period."
                                }.toCharSequence()
                            }
                        }
                        OverageState.Balanced -> "Your income and expense budgets are aligned."
                    }
                }
                is BudgetSummaryType.Income -> "No budgeted expense (in surplus)."
                is BudgetSummaryType.Expense -> "No budgeted income (in deficit)."
                is BudgetSummaryType.Empty -> "No budgeted expense or income."
            }
        }

    /**
     * A debug description listing the budget type, overage state, both scale factors, the overage
     * and the expense progress; budgetedExpenseProgress appears under the label
     * forecastExpenseProgress.
     */
    override fun toString(): String {
        return "BudgetType: ${summaryViewModel.budgetType}, OverState: ${this@BudgetSummaryViewModel.overageState}, scaleFactor: ${summaryViewModel.scaleFactor}, scaleFactorBudget: ${summaryViewModel.scaleFactorBudgeted}\n overage: ${summaryViewModel.overage}, \n actualExpenseProgress: ${this@BudgetSummaryViewModel.actualExpenseProgress}, forecastExpenseProgress: ${this@BudgetSummaryViewModel.budgetedExpenseProgress}"
    }

    /**
     * With a null period there is no currency code, so the signed-in user's base currency from
     * Session is used.
     */
    private fun getCurrencyFormatter(period: Period?): CurrencyFormatter = period?.let {
        CurrencyService.getFormatter(it.currencyCode)
    } ?: CurrencyService.getFormatter(Session.safeLoadUser().base_currency_code)
}
