// Stand-in for MPAndroidChart's Chart base: a View holding its data, legend and selection, handing selections to the listener; draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener

abstract class Chart<T : ChartData<*>>(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var chartData: T? = null
    private var listener: OnChartValueSelectedListener? = null
    private var highlighted: Highlight? = null

    private var noDataText = ""
    private var noDataTextColor = 0
    private var noDataTextTypeface: Typeface? = null

    val legend: Legend = Legend()

    /**
     * New data clears the selection. Reading it before any was set throws.
     */
    var data: T
        get() = chartData ?: throw IllegalStateException("No data set on this chart")
        set(value) {
            chartData = value
            highlighted = null
        }

    fun setOnChartValueSelectedListener(l: OnChartValueSelectedListener?) {
        listener = l
    }

    fun setNoDataText(text: String) {
        noDataText = text
    }

    fun setNoDataTextColor(color: Int) {
        noDataTextColor = color
    }

    fun setNoDataTextTypeface(tf: Typeface?) {
        noDataTextTypeface = tf
    }

    /**
     * Selects the entry at x in the given data set and tells the listener.
     */
    fun highlightValue(x: Float, dataSetIndex: Int) {
        highlightAt(x, dataSetIndex, true)
    }

    fun highlightValue(x: Int, dataSetIndex: Int, callListener: Boolean) {
        highlightAt(x.toFloat(), dataSetIndex, callListener)
    }

    /**
     * Selects h without telling the listener.
     */
    fun highlightValue(h: Highlight?) {
        highlightValue(h, false)
    }

    /**
     * A highlight that points at no entry clears the selection; the listener then hears
     * onNothingSelected.
     */
    fun highlightValue(h: Highlight?, callListener: Boolean) {
        val entry = h?.let { chartData?.getEntryForHighlight(it) }
        highlighted = if (entry != null) h else null

        if (callListener) {
            listener?.let {
                if (entry != null) it.onValueSelected(entry, h) else it.onNothingSelected()
            }
        }
        invalidate()
    }

    private fun highlightAt(x: Float, dataSetIndex: Int, callListener: Boolean) {
        val entry = chartData?.getEntryForHighlight(Highlight(x, 0f, dataSetIndex))
        highlightValue(entry?.let { Highlight(x, it.y, dataSetIndex) }, callListener)
    }
}
