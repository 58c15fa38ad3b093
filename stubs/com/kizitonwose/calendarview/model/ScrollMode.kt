// Stand-in for CalendarView's ScrollMode: how the calendar moves between months (kept; one month shows at a time).
package com.kizitonwose.calendarview.model

enum class ScrollMode { PAGED }
