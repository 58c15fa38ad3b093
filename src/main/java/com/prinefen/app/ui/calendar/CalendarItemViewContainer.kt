/*
 * Wraps one calendar day cell. The cell holds the CalendarDay assigned at bind time, forwards taps
 * to a listener with that day's date, and switches between selected and standard styling.
 * setIndicators redraws the coloured dot row from a CalendarIndicatorModel, clearing the old dots
 * first.
 */
package com.prinefen.app.ui.calendar

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.kizitonwose.calendarview.model.CalendarDay
import com.kizitonwose.calendarview.ui.ViewContainer
import com.prinefen.app.R
import org.threeten.bp.LocalDate

class CalendarItemViewContainer(view: View, onClickListener: OnItemClickListener) : ViewContainer(
    view
) {

    lateinit var day: CalendarDay // Will be set when this container is bound.
    val textView: TextView = view.findViewById(R.id.calendarDayText)

    interface OnItemClickListener {
        fun dateSelected(date: LocalDate)
    }

    init {
        // The day is read when the tap happens, not when the listener is set. A tap before the
        // first bind throws on the uninitialized lateinit property.
        view.setOnClickListener {
            onClickListener.dateSelected(day.date)
        }
    }

    /**
     * Sets the same three properties as setStandardDateStyle, so calling either one fully replaces
     * the other's look.
     */
    fun setSelectedDateStyle(context: Context) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.divider))
        textView.setTextColor(ContextCompat.getColor(context, R.color.tintDark))
        textView.textSize = 18f
    }

    fun setStandardDateStyle(context: Context) {
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
        textView.setTextColor(ContextCompat.getColor(context, R.color.textSecondary))
        textView.textSize = 16f
    }

    private fun addIndicatorView(context: Context,
                                 container: CalendarItemViewContainer,
                                 color: Int) {
        val dot = View(context)
        dot.setBackgroundColor(color)
        // Each dot is 15 by 15 pixels, added to the end of the indicatorContainer row.
        dot.layoutParams = LinearLayout.LayoutParams(15, 15)
        container.view.findViewById<LinearLayout>(R.id.indicatorContainer).addView(dot)
    }

    fun setIndicators(context: Context,
                      indicatorModel: CalendarIndicatorModel
    ) {
        // Clearing first keeps repeated calls on the same cell from stacking dots.
        clearIndicators()

        // Dots are added in order: positive, then negative, then neutral. Counts of 2, 1, 0 give
        // two successLight dots followed by one accent dot. until excludes its bound, so a zero or
        // negative count adds nothing.
        0.until(indicatorModel.positiveCount).forEach { _ ->
            addIndicatorView(
                context, this,
                ContextCompat.getColor(context, R.color.successLight)
            )
        }

        0.until(indicatorModel.negativeCount).forEach { _ ->
            addIndicatorView(
                context, this,
                ContextCompat.getColor(context, R.color.accent)
            )
        }

        0.until(indicatorModel.neutralCount).forEach { _ ->
            addIndicatorView(
                context, this,
                ContextCompat.getColor(context, R.color.iconShade)
            )
        }
    }

    fun clearIndicators() {
        view.findViewById<LinearLayout>(R.id.indicatorContainer).removeAllViews()
    }
}
