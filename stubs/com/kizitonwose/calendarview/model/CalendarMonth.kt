// Stand-in for CalendarView's CalendarMonth: the month a header is bound to or the calendar shows.
package com.kizitonwose.calendarview.model

import org.threeten.bp.YearMonth

data class CalendarMonth(val yearMonth: YearMonth)
