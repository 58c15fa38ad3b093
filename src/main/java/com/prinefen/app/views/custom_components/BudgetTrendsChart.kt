/*
 * Inflates the budget trends layout into this LinearLayout and exposes its combined chart, which
 * is looked up after the inflate block because initializers run in declaration order.
 */
package com.prinefen.app.views.custom_components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.github.mikephil.charting.charts.CombinedChart
import com.prinefen.app.R

class BudgetTrendsChart(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    init {
        View.inflate(context, R.layout.view_budget_trends_chart, this)
    }

    val chart: CombinedChart = findViewById(R.id.chart)
}
