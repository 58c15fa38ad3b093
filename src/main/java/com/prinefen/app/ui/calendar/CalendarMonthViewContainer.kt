/*
 * Month header container that looks up the legend row layout once, when the container is created.
 */
package com.prinefen.app.ui.calendar

import android.view.View
import android.widget.LinearLayout
import com.kizitonwose.calendarview.ui.ViewContainer
import com.prinefen.app.R

class CalendarMonthViewContainer(view: View) : ViewContainer(view) {
    val legendLayout = view.findViewById<LinearLayout>(R.id.legendLayout)
}
