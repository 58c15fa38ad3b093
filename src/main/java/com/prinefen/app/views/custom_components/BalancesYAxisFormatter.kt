/*
 * Labels y axis values as currency by passing each value to CurrencyFormatter.simpleCurrency with
 * the flag set to true.
 */
package com.prinefen.app.views.custom_components

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.prinefen.app.data.CurrencyFormatter

internal class BalancesYAxisFormatter(
    private val currencyFormatter: CurrencyFormatter
) : IAxisValueFormatter {
    override fun getFormattedValue(
        value: Float,
        axis: AxisBase?
    ): String {
        return currencyFormatter.simpleCurrency(value, true)
    }
}
