/*
 * Checks the BreakdownPeriod date ranges and the helper's index and id mappings, without any UI.
 * The week test runs its checks for two week-start days chosen from today, so the week holding
 * today both starts today and ends today. The other test checks that every period round-trips
 * through its selector index and its id. It also checks that the rolling ranges end today and that
 * last month covers the whole previous month.
 */
package com.prinefen.app.jobs.budgets

import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.BreakdownPeriodHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

/** The spending-breakdown periods the dashboard widget and the spending breakdown page through. */
@RunWith(RobolectricTestRunner::class)
class PeriodRulesTest {

    @Test
    fun weeksHoldTodayAndStartOnTheUsersWeekStartDay() {
        val today = LocalDate.now()
        // a week that starts today, and one that starts tomorrow (so six days ago); 0 is Sunday
        val todays = today.dayOfWeek.value % 7
        // For example, a Wednesday gives 3: start 3 makes a week that starts today, and start 4 a
        // week that started on Thursday six days ago.
        for (start in listOf(todays, (todays + 1) % 7)) {
            val (from, to) = BreakdownPeriod.ThisWeek.getDateRange(start)
            assertEquals("week start day $start", DayOfWeek.SUNDAY.plus(start.toLong()), from.dayOfWeek)
            assertTrue("week start day $start: $from..$to", !today.isBefore(from) && !today.isAfter(to))
            // Both ends are inclusive, so a seven-day week is six days apart.
            assertEquals(6, ChronoUnit.DAYS.between(from, to))
            assertEquals(Pair(from.minusDays(7), to.minusDays(7)), BreakdownPeriod.LastWeek.getDateRange(start))
        }
    }

    @Test
    fun eachPeriodHasItsPlaceInTheSelectorAndItsDays() {
        val today = LocalDate.now()
        BreakdownPeriodHelper.allPeriods.forEachIndexed { i, p ->
            assertEquals(p.id, BreakdownPeriodHelper.getPeriodForIndex(i).id)
            assertEquals(i, BreakdownPeriodHelper.getIndexForPeriod(p))
            assertEquals(p.id, BreakdownPeriodHelper.getBreakdownForId(p.id).id)
        }
        // The id "fortnight" is expected to resolve to this week's period.
        assertEquals(BreakdownPeriod.ThisWeek.id, BreakdownPeriodHelper.getBreakdownForId("fortnight").id)
        // The ranges include today, so 30 days begin 29 days back and 7 days begin 6 days back.
        assertEquals(Pair(today.minusDays(29), today), BreakdownPeriod.Last30Days.getDateRange())
        assertEquals(Pair(today.minusDays(6), today), BreakdownPeriod.Last7Days.getDateRange())
        val lastMonth = today.minusMonths(1)
        assertEquals(Pair(lastMonth.withDayOfMonth(1), lastMonth.withDayOfMonth(lastMonth.lengthOfMonth())), BreakdownPeriod.LastMonth.getDateRange())
    }
}
