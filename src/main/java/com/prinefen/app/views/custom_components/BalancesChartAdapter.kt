/*
 * Wires a BalancesChart to a BalancesViewModel and reports the date the user selects. The
 * constructor styles the chart, registers this object as its selection listener, loads data
 * through updateChart and highlights today. updateChart can be called again later to swap in a new
 * model and callback, and it rebuilds the axis formatters and data. Selections are mapped back to
 * dates by treating a highlight's x value as an index into the model's filteredDates.
 */
package com.prinefen.app.views.custom_components

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.prinefen.app.R
import com.prinefen.app.models.getMidnight
import com.prinefen.app.ui.balancesDetail.BalancesViewModel
import java.util.Date

class BalancesChartAdapter(
    private val chartView: BalancesChart,
    var model: BalancesViewModel,
    private val allowInteraction: Boolean = true,
    private var dateSelected: (Date) -> Unit
) : OnChartValueSelectedListener {
    /**
     * Scaling and tap highlighting are off; drag highlighting is the only selection path, and only
     * when allowInteraction is true.
     */
    init {
        chartView.chart.setScaleXEnabled(false)
        chartView.chart.setScaleYEnabled(false)
        chartView.chart.setHighlightPerTapEnabled(false)
        chartView.chart.setHighlightPerDragEnabled(allowInteraction)

        // Customize
        chartView.chart.description.text = ""
        chartView.chart.legend.typeface = ResourcesCompat.getFont(chartView.context, R.font.proxima_nova)
        chartView.chart.legend.textColor = ContextCompat.getColor(chartView.context, R.color.textSecondary)
        chartView.chart.description.typeface = ResourcesCompat.getFont(chartView.context, R.font.proxima_nova)
        chartView.chart.setNoDataTextTypeface(ResourcesCompat.getFont(chartView.context, R.font.proxima_nova))
        chartView.chart.setNoDataText("No balance data available")
        chartView.chart.setNoDataTextColor(ContextCompat.getColor(chartView.context, R.color.textSecondary))
        chartView.chart.setGridBackgroundColor(ContextCompat.getColor(chartView.context, R.color.transparent))
        chartView.chart.setBorderWidth(0f)
        chartView.chart.setBorderColor(ContextCompat.getColor(chartView.context, R.color.transparent))

        // Legend
        chartView.chart.legend.form = Legend.LegendForm.LINE
        chartView.chart.legend.setDrawInside(true)
        chartView.chart.legend.yOffset = 0f
        chartView.chart.legend.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        chartView.chart.legend.horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER

        // X Axis
        chartView.chart.xAxis.typeface = ResourcesCompat.getFont(chartView.context, R.font.proxima_nova)
        chartView.chart.xAxis.textColor = ContextCompat.getColor(chartView.context, R.color.textSecondary)
        chartView.chart.xAxis.setDrawGridLines(false)
        chartView.chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chartView.chart.xAxis.setGranularityEnabled(true)
        chartView.chart.xAxis.setDrawLimitLinesBehindData(true)
        chartView.chart.xAxis.setAvoidFirstLastClipping(true)
        // Forcing exactly two labels means only the first and last dates are printed on the x
        // axis.
        chartView.chart.xAxis.setLabelCount(2, true)

        // Y Axis
        chartView.chart.axisLeft.typeface = ResourcesCompat.getFont(chartView.context, R.font.proxima_nova)
        chartView.chart.axisLeft.textColor = ContextCompat.getColor(chartView.context, R.color.textSecondary)
        chartView.chart.axisLeft.setDrawGridLines(false)
        chartView.chart.axisRight.isEnabled = false

        // Events
        chartView.chart.setOnChartValueSelectedListener(this)

        updateChart(model, dateSelected)
        highlightToday()
    }

    /**
     * Looks up today's midnight in filteredDates and highlights that x position in data set index
     * 1. This works only if the model's dates are stored at midnight.
     */
    fun highlightToday() {
        val todayIndex = model.filteredDates.indexOf(Date().getMidnight())
        chartView.chart.highlightValue(todayIndex.toFloat(), 1)
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        h ?: return

        // The x value is truncated to an Int and used as a list position, so chart entries must
        // use x equal to their index in filteredDates.
        dateSelected(model.filteredDates[h.x.toInt()])
    }

    override fun onNothingSelected() {
        // Nothing to do here...
    }

    /**
     * Replaces both the model and the callback, so later selections use the new dates. The
     * formatters are rebuilt from vm, so the axis labels stay in step with the new data.
     */
    fun updateChart(vm: BalancesViewModel, dateSelected: (Date) -> Unit) {
        this.model = vm
        this.dateSelected = dateSelected

        chartView.chart.xAxis.valueFormatter = BalancesXAxisFormatter(vm.filteredDates)
        chartView.chart.axisLeft.valueFormatter = BalancesYAxisFormatter(vm.currencyFormatter)

        chartView.chart.data = vm.getChartData()
        // Forces a redraw after the data and formatters change.
        chartView.chart.invalidate()

        highlightToday()
    }
}
