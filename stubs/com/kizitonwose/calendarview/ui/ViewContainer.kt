// Stand-in for CalendarView's ViewContainer: holds a day cell's or header's view between binds.
package com.kizitonwose.calendarview.ui

import android.view.View

open class ViewContainer(val view: View)
