/*
 * Turns one Budget and its category into the text, percentages, flags and colours of a budget row
 * in a list. budgetType sorts the budget into transfer, income or expense. It does so from which
 * halves are present and the sign of their first-period forecasts. analysis then picks or merges
 * those first periods into one Period, which every amount, progress and colour property reads.
 * Everything is a getter that is worked out again on each access, so nothing is cached and no call
 * order is needed beyond what each getter does internally.
 */
package com.prinefen.app.ui.budgets

import android.content.Context
import androidx.core.content.ContextCompat
import com.prinefen.app.R
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Budget
import com.prinefen.app.data.source.models.Period
import com.prinefen.app.extensions.pluralise
import com.prinefen.app.models.CategoryNode
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.models.getLocalDate
import com.prinefen.app.models.getMidnight
import com.prinefen.app.models.Session
import java.util.Calendar
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToLong
import org.threeten.bp.LocalDate
import timber.log.Timber

class BudgetViewModel(val budget: Budget, val categoryNode: CategoryNode) : ListItem {
    override val viewType = 8

    /**
     * Transfer takes priority. With both halves present, the summed forecasts decide. Otherwise
     * the sign of the single half's first forecast decides, so a positive forecast is Income
     * whichever half holds it. Only first periods are read: an empty periods list makes first() or
     * [0] throw, and so does a budget with neither half.
     */
    val budgetType
        get(): BudgetType =
            when {
                budget.isTransfer -> BudgetType.Transfer()
                budget.income != null && budget.expense != null -> {
                    combinedType(budget.income.periods.first(), budget.expense.periods.first())
                }
                budget.income != null -> {
                    if(budget.income.periods[0].forecastAmount > 0) BudgetType.Income() else BudgetType.Expense()
                }
                budget.expense != null -> {
                    if(budget.expense.periods[0].forecastAmount > 0) BudgetType.Income() else BudgetType.Expense()
                }
                else -> throw Exception("No valid budget data was provided")
            }

    /**
     * Income and Expense choose the period the same way: the merged period when both halves exist,
     * otherwise whichever half is present. Transfers read only the expense side. The merged period
     * is rebuilt on every access.
     */
    private val analysis: Period
        get() {
            return when(budgetType) {
                is BudgetType.Income -> {
                    when {
                        (budget.income != null && budget.expense != null) -> combinePeriods(budget.income.periods.first(), budget.expense.periods.first())
                        budget.income != null -> budget.income.periods.first()
                        budget.expense != null -> budget.expense.periods.first()
                        else -> throw Exception("No Budget Analysis was found")
                    }
                }
                is BudgetType.Expense -> {
                    when {
                        (budget.income != null && budget.expense != null) -> combinePeriods(budget.income.periods.first(), budget.expense.periods.first())
                        budget.income != null -> budget.income.periods.first()
                        budget.expense != null -> budget.expense.periods.first()
                        else -> throw Exception("No Budget Analysis was found")
                    }
                }
                is BudgetType.Transfer -> {
                    if(budget.expense != null) budget.expense.periods.first() else throw Exception("No Budget Analysis was found")
                }
            }
        }

    val period: Pair<LocalDate, LocalDate>
        get() {
            return Pair(analysis.startDate.getLocalDate(), analysis.endDate.getLocalDate())
        }

    val dateRange: String
        get() {
            return "${DateHelpers.datePrettifier(analysis.startDate)} - ${DateHelpers.datePrettifier(analysis.endDate)}"
        }


    val title: String
        get() {
            return budget.category.title
        }

    val amountTracking: String
        get() {
            // The sign is dropped and the amount rounded to a whole unit before formatting, e.g.
            // -12.6 becomes 13. The label below restores the direction.
            val formattedAmount =
                    getCurrencyFormatter(analysis).formatCurrency(kotlin.math.floor(kotlin.math.abs(kotlin.math.abs(analysis.actualAmount).roundToLong().toDouble())), false)

            // A zero actual amount reads as earned for Income but spent for Expense, because the
            // Income check is >= 0 and the Expense check is > 0.
            return when(budgetType) {
                is BudgetType.Income -> {
                    if(analysis.actualAmount >= 0) "$formattedAmount earned" else "$formattedAmount spent"
                }
                is BudgetType.Expense -> {
                    if(analysis.actualAmount > 0) "$formattedAmount earned" else "$formattedAmount spent"
                }
                is BudgetType.Transfer -> "$formattedAmount transferred"
            }
        }

    /**
     * A positive over picks the over-wording. Otherwise under is shown, including when both are
     * zero. Either amount is formatted as a whole, unsigned number.
     */
    val amountRemaining: String
        get() {
            return when(budgetType) {
                is BudgetType.Income -> {
                    if(analysis.over > 0) {
                        val formattedAmount =
                                getCurrencyFormatter(analysis).formatCurrency(kotlin.math.floor(kotlin.math.abs(kotlin.math.abs(analysis.over).roundToLong().toDouble())), false)

                        "$formattedAmount above target"
                    } else {
                        val formattedAmount =
                                getCurrencyFormatter(analysis).formatCurrency(kotlin.math.floor(kotlin.math.abs(kotlin.math.abs(analysis.under).roundToLong().toDouble())), false)

                        "$formattedAmount to go"
                    }
                }
                is BudgetType.Expense -> {
                    if(analysis.over > 0) {
                        val formattedAmount =
                                getCurrencyFormatter(analysis).formatCurrency(kotlin.math.floor(kotlin.math.abs(kotlin.math.abs(analysis.over).roundToLong().toDouble())), false)

                        "$formattedAmount over"
                    } else {
                        val formattedAmount =
                                getCurrencyFormatter(analysis).formatCurrency(kotlin.math.floor(kotlin.math.abs(kotlin.math.abs(analysis.under).roundToLong().toDouble())), false)

                        "$formattedAmount left"
                    }
                }
                is BudgetType.Transfer -> {
                    if(analysis.over > 0) {
                        val formattedAmount =
                                getCurrencyFormatter(analysis).formatCurrency(kotlin.math.floor(kotlin.math.abs(kotlin.math.abs(analysis.over).roundToLong().toDouble())), false)

                        "$formattedAmount extra"
                    } else {
                        val formattedAmount =
                                getCurrencyFormatter(analysis).formatCurrency(kotlin.math.floor(kotlin.math.abs(kotlin.math.abs(analysis.under).roundToLong().toDouble())), false)

                        "$formattedAmount pending"
                    }
                }
            }
        }

    /**
     * Being over budget switches calculateProgress to inverted mode, so the bar shrinks as the
     * overspend grows.
     */
    val amountProgress: Int
        get() {
            return calculateProgress(analysis.actualAmount, analysis.forecastAmount, overBudget)
        }

    val timeRemaining: String
        get() {
            // Counts calendar days from now to the day of the period's end.
            val daysLeft = daysBetween(Date(), analysis.endDate.getMidnight())
            return "${daysLeft} ${pluralise("day", daysLeft)} remaining"
        }


    val timeProgress: Int
        get() {
            // Elapsed days over total period days as a percentage clamped to 0..100, e.g. 10 of 30
            // days gives 33.
            val total_days = daysBetween(analysis.startDate, analysis.endDate)
            return calculateProgress(daysBetween(analysis.startDate, Date()).toDouble(), total_days.toDouble())
        }

    val warning: Boolean
        get() {
            // An over-budget expense always warns. Otherwise Income warns at 25% progress or less
            // and Expense at 75% or more. Transfers fall through to false.
            return when {
                overBudget && budgetType is BudgetType.Expense -> true
                budgetType is BudgetType.Income -> {
                    amountProgress <= 25
                }
                budgetType is BudgetType.Expense -> {
                    amountProgress >= 75
                }
                else -> false
            }
        }

    val overBudget: Boolean
        get(){
            return analysis.over > 0
        }

    /**
     * Only Expense budgets turn red when over; Income and Transfer turn green when over. Budgets
     * that are not over are gray in every case.
     */
    fun backgroundTrackTint(context: Context): Int{
        return when{
            budgetType is BudgetType.Expense -> {
                if(overBudget) ContextCompat.getColor(context, R.color.progressRed) else ContextCompat.getColor(context, R.color.progressGray)
            }
            else -> {
                if(overBudget) ContextCompat.getColor(context, R.color.progressGreen) else ContextCompat.getColor(context, R.color.progressGray)
            }
        }
    }

    /**
     * Over is checked before warning, so an overspent expense shows the accent colour rather than
     * the warning colour.
     */
    fun amountRemainingTint(context: Context): Int{
        return when{
            budgetType is BudgetType.Expense -> {
                when{
                    overBudget -> ContextCompat.getColor(context, R.color.accent) //over
                    warning -> ContextCompat.getColor(context, R.color.warning) // warning
                    else -> ContextCompat.getColor(context, R.color.neutral) //neutral
                }
            }
            else -> {
                when{
                    overBudget -> ContextCompat.getColor(context, R.color.success) // over
                    warning -> ContextCompat.getColor(context, R.color.warning) // warning
                    else -> ContextCompat.getColor(context, R.color.neutral) //neutral
                }
            }
        }
    }

    /**
     * Normal mode is value / total * 100. Inverted mode measures how far value exceeds total as a
     * share of value: value 120 and total 100 give overBy 20, an inverted progress of 16 after
     * truncation, and 84 returned. Results are clamped to 0..100.
     */
    private fun calculateProgress(value: Double, total: Double, invert: Boolean = false): Int {
        val percentageOfValue = if (!invert) (value / total * 100).toInt() else {
            val over_by = value - total
            val invertedProgress = (over_by / value * 100).toInt()

            Timber.i("Budget: Calc Progress: ${this.title}, progress: ${100 - invertedProgress}, value: $value, total: $total overBy: $over_by  invertedProgress: $invertedProgress")
            100 - invertedProgress
        }

        return percentageOfValue.coerceIn(0, 100)
    }

    // Counts calendar days between two dates, also across year boundaries
    private fun daysBetween(start: Date, end: Date) : Int {
        var date1 : Calendar = Calendar.getInstance()
        date1.time = start

        var date2 : Calendar = Calendar.getInstance()
        date2.time = end.getMidnight()

        // Dates in the same year compare day-of-year directly, so the result cannot be negative
        // here. Only end is moved to midnight; start keeps its time, which DAY_OF_YEAR ignores.
        if (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR)) {
            return abs(date1.get(Calendar.DAY_OF_YEAR) - date2.get(Calendar.DAY_OF_YEAR))
        }

        var d1 : Calendar
        var d2 : Calendar

        // d1 becomes the calendar in the later year. date2 is cloned so the year stepping below
        // leaves it unchanged. When date1 is the later one, it is used and changed directly.
        if (date2.get(Calendar.YEAR) > date1.get(Calendar.YEAR)) {
            d1 = date2.clone() as Calendar
            d2 = date1
        } else {
            d1 = date1
            d2 = date2
        }

        var daysBetweenTwo = d1.get(Calendar.DAY_OF_YEAR)

        // Steps d1 back one year at a time, adding the length of each earlier year, then subtracts
        // d2's day-of-year. Day 2 of one year against day 364 of a 365-day previous year gives 2 +
        // 365 - 364 = 3.
        while (d1.get(Calendar.YEAR) > d2.get(Calendar.YEAR))
        {
            d1.add(Calendar.YEAR, -1)

            daysBetweenTwo += d1.getActualMaximum(Calendar.DAY_OF_YEAR)
        }


        daysBetweenTwo -= d2.get(Calendar.DAY_OF_YEAR)

        return daysBetweenTwo
    }

    /**
     * A positive summed forecast means Income. Income 500 with expense -300 nets 200, which is
     * Income. Income 200 with expense -300 nets -100, which is Expense. A net of zero counts as
     * Expense.
     */
    private fun combinedType(income: Period, expense: Period): BudgetType{
        val netForecast = income.forecastAmount + expense.forecastAmount

        return when{
            netForecast > 0.0 -> BudgetType.Income()
            else -> BudgetType.Expense()
        }
    }

    /**
     * Builds a new period from the net of both halves. The dates and current come from the expense
     * period, and the currency from the income period.
     */
    private fun combinePeriods(income: Period, expense: Period): Period{
        val netForecast = income.forecastAmount + expense.forecastAmount
        val actualForecast = income.actualAmount + expense.actualAmount

        // Compares magnitudes only: a net forecast of 200 against an actual of 250 gives -50, so
        // isOver is set with over 50 and under 0. A zero difference counts as under. The last
        // argument is actual divided by net forecast.
        val overUnder = kotlin.math.abs(netForecast) - kotlin.math.abs(actualForecast)
        val isOver = overUnder < 0
        val isUnder = overUnder >= 0
        val currencyCode = income.currencyCode

        return Period(expense.startDate, expense.endDate, currencyCode, actualForecast, netForecast, 0.0, expense.current, isOver, if(isOver) kotlin.math.abs(overUnder) else 0.0, isUnder, if(isUnder) overUnder else 0.0, actualForecast / netForecast)
    }

    /**
     * Uses the period's currency. With no period, it falls back to the base currency of the
     * session user.
     */
    private fun getCurrencyFormatter(period: Period?): CurrencyFormatter {
        return if (period != null) {
            CurrencyService.getFormatter(period.currencyCode)
        } else {
            val user = Session.safeLoadUser()
            CurrencyService.getFormatter(user.base_currency_code)
        }
    }
}
