/*
 * Unit tests for the Date extension helpers and DateHelpers.dateToJSON: midnight truncation,
 * same-day checks, day differences, adding months, end of year and JSON date text. Dates are built
 * with GregorianCalendar in the default time zone, and its month constants are zero-based.
 */
package com.prinefen.app.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Calendar
import java.util.GregorianCalendar

class DateHelpersTest {

    /**
     * The month is a zero-based Calendar constant, and hour and minute default to the start of the
     * day.
     */
    private fun date(year: Int, month: Int, day: Int, hour: Int = 0, minute: Int = 0) =
        GregorianCalendar(year, month, day, hour, minute).time

    @Test
    fun midnightAndSameDayIgnoreTheTimeOfDay() {
        val afternoon = date(2016, Calendar.JANUARY, 15, 15, 30)
        assertEquals(date(2016, Calendar.JANUARY, 15), afternoon.getMidnight())
        assertTrue(afternoon.isSameDayAs(date(2016, Calendar.JANUARY, 15, 1)))
        assertFalse(afternoon.isSameDayAs(date(2016, Calendar.JANUARY, 16, 1)))
        // A null date is never the same day.
        assertFalse(afternoon.isSameDayAs(null))
    }

    @Test
    fun dayDifferencesTruncateTowardZero() {
        val start = date(2016, Calendar.MARCH, 1)
        val later = date(2016, Calendar.MARCH, 2, 12)
        // The two dates are 36 hours apart, which gives 1 day, not 1.5 or 2: the fraction is
        // dropped toward zero, and swapping the dates gives -1.
        assertEquals(1, later.daysBeforeDate(start))
        assertEquals(-1, start.daysBeforeDate(later))
        // daysAfterDate counts forward from the receiver to its argument, so the earlier date
        // gives +1.
        assertEquals(1, start.daysAfterDate(later))
    }

    @Test
    fun addingAMonthClampsToTheMonthsLength() {
        // The 31st plus one month clamps to the last day of the shorter next month, here the 29th
        // in a leap year.
        assertEquals(date(2016, Calendar.FEBRUARY, 29), date(2016, Calendar.JANUARY, 31).dateByAddingMonths(1))
        assertEquals(date(2016, Calendar.DECEMBER, 31), date(2016, Calendar.MARCH, 3).dateAtEndOfYear())
        // The JSON text keeps only the day, dropping the 23:00 hour.
        assertEquals("2016-01-15", DateHelpers.dateToJSON(date(2016, Calendar.JANUARY, 15, 23)))
    }
}
