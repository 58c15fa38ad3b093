/*
 * Builds a dashboard list item for one budget summary by wrapping it in a
 * BudgetSummaryInternalViewModel and turning that model's totals and period dates into display
 * text. getShortSummary reads colours from the application context, subtracts the budgeted from
 * the actual expense, formats the result with the currency formatter, counts the days left until
 * the period end, and picks one of three styled messages by the sign of the difference.
 */
package com.prinefen.app.ui.budgets

import androidx.core.content.ContextCompat
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.BudgetSummary
import com.prinefen.app.extensions.pluralise
import com.prinefen.app.extensions.spannable
import com.prinefen.app.models.Session
import com.prinefen.app.models.daysBeforeDate
import com.prinefen.app.models.getLocalDate
import com.prinefen.app.models.getMidnight
import com.prinefen.app.models.getToDate
import org.threeten.bp.LocalDate
import java.util.Date

class DashboardBudgetSummaryViewModel(
    val budget: BudgetSummary,
    private val currencyFormatter: CurrencyFormatter = CurrencyService.getFormatter(Session.safeLoadUser().base_currency_code)
) : DashboardListItem {

    private val summaryViewModel = BudgetSummaryInternalViewModel(budget)

    override val viewType: Int = 500

    fun getShortSummary(): CharSequence {

        val peach = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.peach)
        val teal = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.teal)
        val orange = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.orange)

        val difference = summaryViewModel.actualExpense - summaryViewModel.budgetedExpense

        val differenceFormatted = currencyFormatter.formatCurrency(difference, false)

        // Income and Combined summaries take the income period's end date, and Expense takes the
        // expense period's. The !! throws if the period that the type selects is null, and Empty
        // falls back to today, so the count becomes the gap between today's midnight and itself.
        val localEndDate = when (summaryViewModel.budgetType) {
            is BudgetSummaryType.Income -> summaryViewModel.incomePeriod!!.endDate.getLocalDate()
            is BudgetSummaryType.Expense -> summaryViewModel.expensePeriod!!.endDate.getLocalDate()
            is BudgetSummaryType.Combined -> summaryViewModel.incomePeriod!!.endDate.getLocalDate()
            is BudgetSummaryType.Empty -> LocalDate.now()
        }

        val localEndDateMidnight = localEndDate
            .getToDate()
            .getMidnight()

        // Both dates are cut to midnight first, so the time of day cannot change the day count.
        val daysFromToday = daysBeforeDate(localEndDateMidnight, Date().getMidnight())

        // The sign of the difference chooses the message, and any compareTo result other than 1,
        // -1 or 0 throws.
        return when (difference.compareTo(0)) {
            1 -> {
                spannable {
                    color(
                        teal
                    ) {
                        +"You're within your budget! "
                        typeface(
                            R.font.proxima_nova_sbold
                        ) {
                            +"$differenceFormatted "
                        }
                    }
                    +"left with $daysFromToday ${"day".pluralise(daysFromToday)} to go."
                }.toCharSequence()
            }

            -1 -> {
                spannable {
                    color(
                        peach
                    ) {
                        +"You're over your budget! "
                        typeface(
                            R.font.proxima_nova_sbold
                        ) {
                            +"$differenceFormatted "
                        }
                    }
                    +"over with $daysFromToday ${"day".pluralise(daysFromToday)} to go."
                }.toCharSequence()
            }

            // An exact match shows the formatted zero without the bold style.
            0 -> {
                spannable {
                    color(
                        orange
                    ) {
                        +"You've reached your budget! "
                    }
                    +"$differenceFormatted left with $daysFromToday ${"day".pluralise(daysFromToday)} to go."
                }.toCharSequence()
            }
            else -> throw Exception("value x: ${difference.compareTo(0)} isn't found in range of when statement")
        }
    }

    /**
     * Passes through the text that the internal model builds.
     */
    fun getDateRangeText(): String {
        return summaryViewModel.dateRangeText
    }
}
