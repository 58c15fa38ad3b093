/*
 * Defines named reporting periods. Each one gives an inclusive start and end LocalDate worked out
 * from today, plus an id and a display label taken from its subtype.
 */
package com.prinefen.app.models

import java.io.Serializable

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.TemporalAdjusters

sealed class BreakdownPeriod: Serializable {
    object Yesterday: BreakdownPeriod()
    object ThisWeek: BreakdownPeriod()
    object LastWeek: BreakdownPeriod()
    object ThisMonth: BreakdownPeriod()
    object LastMonth: BreakdownPeriod()
    object Last7Days: BreakdownPeriod()
    object Last30Days: BreakdownPeriod()

    // The stored value is kept but the getter always derives it from the subtype
    var id: String = ""
        get() = when(this) {
            is Yesterday -> "yesterday"
            is ThisWeek -> "thisWeek"
            is LastWeek -> "lastWeek"
            is ThisMonth -> "thisMonth"
            is LastMonth -> "lastMonth"
            is Last7Days -> "last7Days"
            is Last30Days -> "last30Days"
        }

    /**
     * As with id, the getter never reads the backing field, so assigning a value has no visible
     * effect.
     */
    var description: String = ""
        get() = when(this) {
            is Yesterday -> "Yesterday"
            is ThisWeek -> "This week"
            is LastWeek -> "Last week"
            is ThisMonth -> "This month"
            is LastMonth -> "Last month"
            is Last7Days -> "Last 7 days"
            is Last30Days -> "Last 30 days"
        }

    /**
     * weekStartDay is added to Sunday, so 0 means Sunday and 1 means Monday; DayOfWeek.plus wraps,
     * so 7 is Sunday again. Last7Days spans six days back through today, which is seven days in
     * all.
     */
    fun getDateRange(weekStartDay: Int = 0): Pair<LocalDate, LocalDate> {
        // LocalDate.now() uses the system default zone, so the ranges follow the device clock.
        val today = LocalDate.now()

        return when(this) {
            is Yesterday -> Pair(today.minusDays(1), today.minusDays(1))
            is ThisWeek -> {
                // The week starts on the latest weekStartDay on or before today, so it holds today.
                // On a Wednesday a weekStartDay of 1 starts it on Monday, 2 days back, and ends it
                // on the next Sunday.
                val weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY.plus(weekStartDay.toLong())))
                val weekEnd = weekStart.plusDays(6)
                Pair(weekStart, weekEnd)
            }
            is LastWeek -> {
                // Uses the ThisWeek start moved back seven days; on a Wednesday with weekStartDay
                // 1, this runs from the Monday nine days back to the Sunday three days back.
                val weekStart = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY.plus(weekStartDay.toLong()))).minusDays(7L)
                val weekEnd = weekStart.plusDays(6)
                Pair(weekStart, weekEnd)
            }
            is ThisMonth -> Pair(today.with(TemporalAdjusters.firstDayOfMonth()), today.with(TemporalAdjusters.lastDayOfMonth()))
            is LastMonth -> {
                // minusMonths clamps the day, so 31 March gives the last day of February, which is
                // still the right month.
                val month = today.minusMonths(1)
                Pair(month.with(TemporalAdjusters.firstDayOfMonth()), month.with(TemporalAdjusters.lastDayOfMonth()))
            }
            is Last7Days -> Pair(today.minusDays(6), today)
            is Last30Days -> Pair(today.minusDays(29), today)
        }
    }
}
