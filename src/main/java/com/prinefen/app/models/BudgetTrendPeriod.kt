/*
 * Defines the four kinds of period a budget trend can be grouped by, with display strings and a
 * JSON key for each, and computes the date window a trend covers. calculateDates anchors Weeks,
 * Months and Years on the current day's midnight and ignores the analysis dates, while Event is
 * anchored on those analysis dates. Each kind widens its window backwards by rangeBefore steps and
 * forwards by rangeAfter steps. The companion resolves JSON keys and list positions against a
 * single ordered list.
 */
package com.prinefen.app.models

import java.util.Date

sealed class BudgetTrendPeriod {
    object Event : BudgetTrendPeriod()
    object Weeks : BudgetTrendPeriod()
    object Months : BudgetTrendPeriod()
    object Years : BudgetTrendPeriod()

    val title: String
        get() {
            return when(this) {
                is Event -> "Budget Period"
                is Weeks -> "Week Period"
                is Months -> "Month Period"
                is Years -> "Year Period"
            }
        }

    val description: String
        get() {
            return when(this) {
                is Event -> "budget events"
                is Weeks -> "weeks"
                is Months -> "months"
                is Years -> "years"
            }
        }

    val adverb: String
        get() {
            return when(this) {
                is Event -> ""
                is Weeks -> "weekly"
                is Months -> "monthly"
                is Years -> "yearly"
            }
        }

    val jsonString: String
        get() {
            return when(this) {
                is Event -> "event"
                is Weeks -> "weeks"
                is Months -> "months"
                is Years -> "years"
            }
        }

    fun calculateDates(analysisStartDate: Date, analysisEndDate: Date, rangeBefore: Int, rangeAfter: Int,
                       interval: Int, weekStartDay: Int) : Pair<Date, Date> {
        val startDate: Date
        val endDate: Date
        when(this) {
            is Weeks -> {
                // Weeks: the week boundary is moved by range times interval weeks, then by
                // weekStartDay days; e.g. rangeBefore 2 and interval 1 move the start back 2
                // weeks.
                startDate = dateByAddingDays(
                        dateByAddingWeeks(
                                dateAtStartOfWeek(getMidnight(Date())), -(rangeBefore * interval)), weekStartDay)
                endDate = dateByAddingDays(
                        dateByAddingWeeks(
                                dateAtEndOfWeek(getMidnight(Date())), rangeAfter * interval), weekStartDay)
            }
            is Months -> {
                startDate = dateByAddingMonths(dateAtStartOfMonth(getMidnight(Date())), -(rangeBefore * interval))
                endDate = dateByAddingMonths(dateAtEndOfMonth(getMidnight(Date())), rangeAfter * interval)
            }
            is Years -> {
                // Years are stepped as 12 months each; e.g. rangeBefore 1 and interval 2 move the
                // start back 24 months.
                startDate = dateByAddingMonths(dateAtStartOfYear(getMidnight(Date())), -(rangeBefore * 12 * interval))
                endDate = dateByAddingMonths(dateAtEndOfYear(getMidnight(Date())), rangeAfter * 12 * interval)
            }
            is Event -> {
                // Span of the analysed event in days, both ends included
                val numberOfDays = daysAfterDate(getMidnight(analysisStartDate), getMidnight(analysisEndDate)) + 1
                // Each step is one event length; if the span is 10 days, rangeBefore 2 moves the
                // start back 20 days and rangeAfter 1 moves the end forward 10 days.
                startDate = dateByAddingDays(getMidnight(analysisStartDate), -(rangeBefore * numberOfDays))
                endDate = dateByAddingDays(getMidnight(analysisEndDate), numberOfDays * rangeAfter)
            }
        }

        return Pair(startDate, endDate)
    }

    companion object {
        /**
         * The getter builds a new list on every access.
         */
        val allPeriods: List<BudgetTrendPeriod>
            get() = arrayListOf(Event, Weeks, Months, Years)

        fun getPeriodForJsonString(json: String): BudgetTrendPeriod {
            // An unknown key falls back to Event.
            return allPeriods.firstOrNull { it.jsonString == json } ?: Event
        }

        fun findIndexOfPeriod(period: BudgetTrendPeriod): Int {
            // The objects compare by identity, so the result is 0 for Event up to 3 for Years.
            return allPeriods.indexOf(period)
        }
    }
}
