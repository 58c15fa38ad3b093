// Stand-in for CalendarView's CalendarDay: a date in a month's grid and the month that owns it.
package com.kizitonwose.calendarview.model

import org.threeten.bp.LocalDate

data class CalendarDay(val date: LocalDate, val owner: DayOwner)
