/*
 * Labels x axis positions with prettified dates. Each position is used as an index into the given
 * date list.
 */
package com.prinefen.app.views.custom_components

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.prinefen.app.models.DateHelpers
import java.util.Date

internal class BalancesXAxisFormatter(
    private val dates: List<Date>
) : IAxisValueFormatter {
    override fun getFormattedValue(
        value: Float,
        axis: AxisBase?
    ): String {
        // Truncates toward zero, e.g. 2.7 becomes index 2. Positions past the end of the list get
        // an empty label.
        val index = value.toInt()

        return if (index < dates.size) {
            val date = dates[index]
            DateHelpers.datePrettifier(date)
        } else ""
    }
}
