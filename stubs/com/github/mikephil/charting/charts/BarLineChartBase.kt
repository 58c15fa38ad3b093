// Stand-in for MPAndroidChart's BarLineChartBase: a chart with x and y axes, holding their settings; draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.ChartData

abstract class BarLineChartBase<T : ChartData<*>>(context: Context, attrs: AttributeSet?) : Chart<T>(context, attrs) {

    val description: Description = Description()
    val xAxis: XAxis = XAxis()
    val axisLeft: YAxis = YAxis()
    val axisRight: YAxis = YAxis()

    /**
     * These flags are only stored and never read, so scaling and highlighting by tap or drag
     * change nothing here, unlike MPAndroidChart, where they govern touch handling.
     */
    private var scaleXEnabled = true
    private var scaleYEnabled = true
    private var highlightPerTapEnabled = true
    private var highlightPerDragEnabled = true
    private var gridBackgroundColor = 0
    private var borderWidth = 0f
    private var borderColor = 0

    fun setScaleXEnabled(enabled: Boolean) {
        scaleXEnabled = enabled
    }

    fun setScaleYEnabled(enabled: Boolean) {
        scaleYEnabled = enabled
    }

    fun setHighlightPerTapEnabled(enabled: Boolean) {
        highlightPerTapEnabled = enabled
    }

    fun setHighlightPerDragEnabled(enabled: Boolean) {
        highlightPerDragEnabled = enabled
    }

    fun setGridBackgroundColor(color: Int) {
        gridBackgroundColor = color
    }

    fun setBorderWidth(width: Float) {
        borderWidth = width
    }

    fun setBorderColor(color: Int) {
        borderColor = color
    }
}
