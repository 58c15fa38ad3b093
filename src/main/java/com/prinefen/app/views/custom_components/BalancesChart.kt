/*
 * Layout that inflates view_balance_chart into itself and exposes the LineChart it contains.
 */
package com.prinefen.app.views.custom_components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.github.mikephil.charting.charts.LineChart
import com.prinefen.app.R

class BalancesChart(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(
    context,
    attrs
) {
    init {
        View.inflate(context, R.layout.view_balance_chart, this)
    }

    /**
     * Declared after init, so findViewById runs only after the inflation has added the chart.
     */
    val chart: LineChart = findViewById(R.id.chart)
}
