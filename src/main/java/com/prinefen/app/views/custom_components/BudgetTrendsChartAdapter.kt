/*
 * Sets up a combined bar-and-line budget trends chart and keeps it in step with a view model's
 * list of periods. The constructor styles the chart, registers itself as the tap listener and
 * calls updateChart. updateChart rebuilds the x axis, loads bar and line data from the view model,
 * then highlights either a requested period or the one containing today. A tap maps the entry's x
 * value back to an index in model.periods and hands that period to the periodSelected callback.
 * The last highlight is kept so that tapping empty space restores it instead of clearing the
 * selection.
 */
package com.prinefen.app.views.custom_components

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Period
import com.prinefen.app.models.getMidnight
import com.prinefen.app.ui.budgetTrends.BudgetTrendsPeriodRetrievalType
import com.prinefen.app.ui.budgetTrends.BudgetTrendsViewModel
import java.util.Date

class BudgetTrendsChartAdapter(private val chartView: BudgetTrendsChart,
	var model: BudgetTrendsViewModel,
	private var periodSelected: ((Period) -> Unit)?)
: OnChartValueSelectedListener
{
	private var barData: BarData? = null
	// Holds the line data last loaded by updateChart. Date lookups read entries from its first
	// dataset by position, so entry i must belong to period i.
	private var lineData: LineData? = null
	// The last highlight the chart reported. onNothingSelected reapplies it.
	private var lastHighlight: Highlight? = null
	private var retrievalType: BudgetTrendsPeriodRetrievalType = BudgetTrendsPeriodRetrievalType.DEFAULT

	init {
		chartView.chart.apply {
			// Disable scaling completely
			setScaleXEnabled(false)
			setScaleYEnabled(false)
			description.text = ""
			legend.apply {
				// Set font to custom font if available
				typeface = ResourcesCompat.getFont(chartView.context, R.font.proxima_nova)

				// Set color to text secondary color
				textColor = ContextCompat.getColor(chartView.context, R.color.textSecondary)
			}
			description.apply {
				// Set font to custom font if available
				typeface = ResourcesCompat.getFont(chartView.context, R.font.proxima_nova)
			}

			// Set no data text and font and color
			setNoDataTextTypeface(ResourcesCompat.getFont(chartView.context, R.font.proxima_nova))
			setNoDataText("")
			setNoDataTextColor(ContextCompat.getColor(chartView.context, R.color.textSecondary))

			// Set background color to foreground color
			setGridBackgroundColor(ContextCompat.getColor(chartView.context, R.color.foreground))

			// No border
			setBorderWidth(0f)
			setBorderColor(ContextCompat.getColor(chartView.context, R.color.transparent))

			// We do want a legend
			with(legend) {
				form = Legend.LegendForm.SQUARE
				setDrawInside(true)
				yOffset = 0f
				verticalAlignment = Legend.LegendVerticalAlignment.TOP
				horizontalAlignment = Legend.LegendHorizontalAlignment.CENTER
			}
			// Setup xaxis
			with(xAxis) {
				setTypeface(ResourcesCompat.getFont(chartView.context, R.font.proxima_nova))
				textColor = ContextCompat.getColor(chartView.context, R.color.textSecondary)
				setDrawGridLines(false)
				position = XAxis.XAxisPosition.BOTTOM
				setGranularityEnabled(true)
				setLabelCount(3, false)
			}

			// Left axis: grid lines only, no axis line
			with(axisLeft) {
				setTypeface(ResourcesCompat.getFont(chartView.context, R.font.proxima_nova))
				textColor = ContextCompat.getColor(chartView.context, R.color.textSecondary)
				setDrawGridLines(true)
				setDrawAxisLine(false)
				spaceBottom = 0F
				gridColor = ContextCompat.getColor(chartView.context, R.color.divider)
			}

			axisRight.isEnabled = false

			// Need to be able to detect taps
			setOnChartValueSelectedListener(this@BudgetTrendsChartAdapter)

			// This runs after the listener is registered. Highlighting with callListener true goes
			// through onValueSelected, so periodSelected also fires for the initial highlight.
			updateChart(model, retrievalType, periodSelected = periodSelected)
		}
	}

	// Puts back the previous highlight when the tap hits no entry, so a period always stays
	// selected. The single-argument highlightValue does not notify the listener, so the callback
	// is not fired again. Before the first selection this does nothing.
	override fun onNothingSelected() {
		lastHighlight?.let { highlight ->
			chartView.chart.apply {
				highlightValue(highlight)
			}
		}
	}

	override fun onValueSelected(e: Entry?, h: Highlight?) {
		// The highlight is stored before the period lookup, so it can be restored even when the
		// entry maps to no period.
		lastHighlight = h

		e?.let { entry ->
			getPeriodForEntry(entry)?.let { period ->
				periodSelected?.invoke(period)
			}
		}
	}

	// Finds the line entry for the period's start date and highlights it. If no period covers that
	// date, it falls back to today's period.
	private fun highlightSpecifiedPeriod(period: Period)
	{
		getDataSetEntryForDate(period.startDate)?.let { entry ->
			with (Highlight(entry.first.toFloat(), entry.second.y, 0)) {
				// In CombinedData, index 0 is the line data when line data is present, which
				// matches where the entry came from.
				dataIndex = 0
				chartView.chart.highlightValue(this, true)
			}
		}
			?: run {
				highlightCurrentPeriod()
			}
	}
	
	// Uses today's midnight. If no period covers it, this call highlights nothing.
	private fun highlightCurrentPeriod()
	{
		// Let's highlight the period that "Now" resides in
		getDataSetEntryForDate(getMidnight(Date()))?.let { entry ->
			with (Highlight(entry.first.toFloat(), entry.second.y, 0)) {
				dataIndex = 0
				chartView.chart.highlightValue(this, true)
			}
		}
	}

	// Returns the first period in model.periods whose range holds the date, with both ends
	// inclusive by day, paired with the line entry at the same position. Example: for periods Jan
	// 1–7 and Jan 8–14 and the date Jan 8, period 0 fails the end test, so the result is (1, entry
	// 1).
	private fun getDataSetEntryForDate(date: Date): Pair<Int, Entry>? {

		var entryIndex = 0

		model.periods
			.forEach { period ->
				if (
					(date.after(period.startDate) || (getMidnight(date) == getMidnight(period.startDate)))
						&&
					(date.before(period.endDate) || getMidnight(date) == getMidnight(period.endDate))
				) {
					// If lineData is null, no pair is returned for this period and the loop goes
					// on to later periods.
					lineData?.getDataSetByIndex(0)?.getEntryForIndex(entryIndex)?.let {
						return Pair(entryIndex, it)
					}
				}
				// Incremented for every period, matched or not, so the index stays equal to the
				// period's position.
				entryIndex ++
			}

		return null
	}

	// The entry's x value, truncated, is used as the index into model.periods. Values at or past
	// the size give null.
	private fun getPeriodForEntry(entry: Entry): Period? =
		if (entry.x.toInt() < model.periods.size) {
			model.periods[entry.x.toInt()]
		} else {
			null
		}

	// Replaces the model, retrieval type and callback, then rebuilds the axis, the data and the
	// highlight. A null highlightPeriod means today's period.
	fun updateChart(vm: BudgetTrendsViewModel,
		retrievalType: BudgetTrendsPeriodRetrievalType,
		highlightPeriod: Period? = null,
		periodSelected: ((Period) -> Unit)?)
	{
		model = vm
		this.retrievalType = retrievalType
		this.periodSelected = periodSelected

		// Set the x axis values
		with (chartView.chart.xAxis) {
			valueFormatter = BudgetTrendsXAxisFormatter(vm.periods)
			// Half a unit of padding centres each slot on its integer. With 3 periods the axis
			// runs from -0.5 to 2.5. With none, both ends are -0.5.
			axisMinimum = -0.5f
			axisMaximum = if (vm.periods.isNotEmpty()) {
				vm.periods.size - 0.5f
			} else {
				axisMinimum
			}
		}

		val ctx = chartView.context

		// setData is overloaded for bar and line data, so both series are drawn on the same axes.
		// The fields are updated so that later lookups use the new data.
		CombinedData().apply {
			this@BudgetTrendsChartAdapter.barData = vm.getBarChartData(ctx)
			setData(this@BudgetTrendsChartAdapter.barData)

			this@BudgetTrendsChartAdapter.lineData = vm.getLineChartData(ctx)
			setData(this@BudgetTrendsChartAdapter.lineData)
			chartView.chart.data = this
		}

		chartView.chart.invalidate()

		// Highlighting comes after invalidate, once the new data is in place.
		highlightPeriod?.let { highlightSpecifiedPeriod(it) } ?: run { highlightCurrentPeriod() }
	}
}
