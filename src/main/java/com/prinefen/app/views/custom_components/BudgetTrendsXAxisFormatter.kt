/*
 * Turns x-axis values into date-range labels by treating each value as an index into the period
 * list given at construction.
 */
package com.prinefen.app.views.custom_components

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.prinefen.app.data.source.models.Period
import java.text.SimpleDateFormat
import java.util.Locale

internal class BudgetTrendsXAxisFormatter(private val periods: List<Period>) : IAxisValueFormatter
{
	private val periodMonthFormatter = SimpleDateFormat("MMM", Locale.getDefault())
	private val periodDayFormatter = SimpleDateFormat("dd", Locale.getDefault())

	override fun getFormattedValue(value: Float, axis: AxisBase?): String
	{
		// The value is truncated to an index. Negative values and values past the last period
		// print "-", which also covers the -0.5 axis padding.
		if((value >= 0f) && (value.toInt() < periods.size)) {
			periods[value.toInt()].let {
				// Gives e.g.
				// "Jan 28 - 31" or
				// "Jan 28 - Feb 02"
				val startMonth = periodMonthFormatter.format(it.startDate)
				val startDay = periodDayFormatter.format(it.startDate)

				val endMonth = periodMonthFormatter.format(it.endDate)
				val endDay = periodDayFormatter.format(it.endDate)
				// Only the month abbreviations are compared, in the default locale. When they
				// match, the end month is left out of the label.
				return if (startMonth == endMonth) {
					return "$startMonth $startDay - $endDay"
				} else {
					return "$startMonth $startDay - $endMonth $endDay"
				}
			}
		}
		return "-"
	}
}
