// Stand-in for CalendarView's CalendarView: a small working calendar showing one month at a time (header plus week rows of seven day cells).
package com.kizitonwose.calendarview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.model.CalendarMonth
import com.kizitonwose.calendarview.model.DayOwner
import com.kizitonwose.calendarview.model.ScrollMode
import com.kizitonwose.calendarview.ui.DayBinder
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder
import com.kizitonwose.calendarview.ui.ViewContainer
import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth

/**
 * The day cell and month header layouts come from the attributes cv_dayViewResource and
 * cv_monthHeaderResource. Days of the neighbouring months that fill the first and last week rows
 * are bound with DayOwner.PREVIOUS_MONTH and NEXT_MONTH.
 */
class CalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    private class DayCell(val view: View) {
        var container: ViewContainer? = null
        var day: CalendarDay? = null
    }

    private val dayViewResource = layoutAttribute(attrs, "cv_dayViewResource")
    private val monthHeaderResource = layoutAttribute(attrs, "cv_monthHeaderResource")

    private var headerView: View? = null
    private var headerContainer: ViewContainer? = null
    private val rows = ArrayList<LinearLayout>()
    private val cells = ArrayList<DayCell>()

    private var startMonth: YearMonth? = null
    private var endMonth: YearMonth? = null
    private var firstDayOfWeek: DayOfWeek = DayOfWeek.MONDAY
    private var currentMonth: YearMonth? = null
    private var reportedMonth: YearMonth? = null

    var scrollMode: ScrollMode = ScrollMode.PAGED
    /**
     * Stored here but never read, so each month always shows all of its weeks; in the library, a
     * count below six limits how many rows of a month one page shows.
     */
    var maxRowCount: Int = MAX_WEEKS
    /**
     * Stored here but never read, so months always stay separate grids; in the library, false lets
     * the dates run on past a month's end instead of stopping at it.
     */
    var hasBoundaries: Boolean = true

    /**
     * Told, after the move settles, of each month the calendar comes to show.
     */
    var monthScrollListener: ((CalendarMonth) -> Unit)? = null

    var dayBinder: DayBinder<*>? = null
        set(value) {
            field = value
            cells.forEach { it.container = value?.create(it.view) }
            bindDays()
        }

    var monthHeaderBinder: MonthHeaderFooterBinder<*>? = null
        set(value) {
            field = value
            headerContainer = headerView?.let { value?.create(it) }
            bindHeader()
        }

    init {
        orientation = VERTICAL
        val inflater = LayoutInflater.from(context)

        if (monthHeaderResource != 0) {
            headerView = inflater.inflate(monthHeaderResource, this, false).also { addView(it) }
        }

        if (dayViewResource != 0) {
            repeat(MAX_WEEKS) {
                val row = LinearLayout(context)
                row.orientation = HORIZONTAL
                repeat(DAYS_PER_WEEK) {
                    val dayView = inflater.inflate(dayViewResource, row, false)
                    val height = dayView.layoutParams?.height ?: LayoutParams.WRAP_CONTENT
                    row.addView(dayView, LayoutParams(0, height, 1f))
                    cells.add(DayCell(dayView))
                }
                rows.add(row)
                addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }
        }
    }

    /**
     * Shows startMonth; scrolling stays within startMonth..endMonth.
     */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek) {
        this.startMonth = startMonth
        this.endMonth = endMonth
        this.firstDayOfWeek = firstDayOfWeek
        showMonth(startMonth)
    }

    fun updateStartMonth(startMonth: YearMonth) {
        this.startMonth = startMonth
        currentMonth?.let { if (it.isBefore(startMonth)) showMonth(startMonth) }
    }

    fun updateEndMonth(endMonth: YearMonth) {
        this.endMonth = endMonth
        currentMonth?.let { if (it.isAfter(endMonth)) showMonth(endMonth) }
    }

    /**
     * A month outside the bounds, or any month before setup, is ignored.
     */
    fun scrollToMonth(month: YearMonth) {
        val start = startMonth ?: return
        val end = endMonth ?: return
        if (month.isBefore(start) || month.isAfter(end) || month == currentMonth) return
        showMonth(month)
    }

    fun smoothScrollToMonth(month: YearMonth) {
        // This jumps straight to the month with no animation, unlike the library, which scrolls
        // there smoothly.
        scrollToMonth(month)
    }

    /**
     * Rebinds every cell showing the date, in any of the shown month's rows.
     */
    fun notifyDateChanged(date: LocalDate) {
        cells.forEach { cell ->
            if (cell.day?.date == date && cell.view.parentRowShown()) bindDay(cell)
        }
    }

    fun notifyCalendarChanged() {
        bindDays()
        bindHeader()
    }

    private fun showMonth(month: YearMonth) {
        currentMonth = month
        fillCells(month)
        bindDays()
        bindHeader()
        // Reported once the current work is done, as a finished scroll would be, so a listener
        // set right after the scroll call still hears of it.
        post {
            val shown = currentMonth
            val listener = monthScrollListener
            if (isAttachedToWindow && shown != null && shown != reportedMonth && listener != null) {
                reportedMonth = shown
                listener(CalendarMonth(shown))
            }
        }
    }

    /**
     * Gives each cell its day and hides the rows the month does not need.
     */
    private fun fillCells(month: YearMonth) {
        val firstDay = month.atDay(1)
        val leadingDays = (firstDay.dayOfWeek.value - firstDayOfWeek.value + DAYS_PER_WEEK) % DAYS_PER_WEEK
        val gridStart = firstDay.minusDays(leadingDays.toLong())
        val weeks = (leadingDays + month.lengthOfMonth() + DAYS_PER_WEEK - 1) / DAYS_PER_WEEK

        rows.forEachIndexed { index, row -> row.visibility = if (index < weeks) View.VISIBLE else View.GONE }
        cells.forEachIndexed { index, cell ->
            val date = gridStart.plusDays(index.toLong())
            val dateMonth = YearMonth.of(date.year, date.month)
            val owner = when {
                dateMonth.isBefore(month) -> DayOwner.PREVIOUS_MONTH
                dateMonth.isAfter(month) -> DayOwner.NEXT_MONTH
                else -> DayOwner.THIS_MONTH
            }
            cell.day = CalendarDay(date, owner)
        }
    }

    private fun bindDays() {
        cells.forEach { if (it.view.parentRowShown()) bindDay(it) }
    }

    private fun bindHeader() {
        val month = currentMonth ?: return
        @Suppress("UNCHECKED_CAST")
        val binder = monthHeaderBinder as MonthHeaderFooterBinder<ViewContainer>?
        headerContainer?.let { binder?.bind(it, CalendarMonth(month)) }
    }

    private fun bindDay(cell: DayCell) {
        @Suppress("UNCHECKED_CAST")
        val binder = dayBinder as DayBinder<ViewContainer>?
        val container = cell.container ?: return
        val day = cell.day ?: return
        binder?.bind(container, day)
    }

    private fun View.parentRowShown(): Boolean = (parent as? View)?.visibility == View.VISIBLE

    private fun layoutAttribute(attrs: AttributeSet?, name: String): Int {
        val attrId = context.resources.getIdentifier(name, "attr", context.packageName)
        if (attrs == null || attrId == 0) return 0
        val values = context.obtainStyledAttributes(attrs, intArrayOf(attrId))
        try {
            return values.getResourceId(0, 0)
        } finally {
            values.recycle()
        }
    }

    private companion object {
        const val DAYS_PER_WEEK = 7
        const val MAX_WEEKS = 6
    }
}
