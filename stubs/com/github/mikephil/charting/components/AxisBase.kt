// Stand-in for MPAndroidChart's AxisBase: an axis's range, formatter and settings, kept as given.
package com.github.mikephil.charting.components

import android.graphics.Typeface
import com.github.mikephil.charting.formatter.IAxisValueFormatter

abstract class AxisBase : ComponentBase() {

    var valueFormatter: IAxisValueFormatter? = null
    var axisMinimum: Float = 0f
    var axisMaximum: Float = 0f
    var gridColor: Int = 0

    private var drawGridLines = true
    private var drawAxisLine = true
    private var granularityEnabled = false
    private var drawLimitLinesBehindData = false
    private var labelCount = 6
    private var forceLabels = false

    @JvmName("changeTypeface")
    fun setTypeface(tf: Typeface?) {
        typeface = tf
    }

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        drawAxisLine = enabled
    }

    fun setGranularityEnabled(enabled: Boolean) {
        granularityEnabled = enabled
    }

    fun setDrawLimitLinesBehindData(enabled: Boolean) {
        drawLimitLinesBehindData = enabled
    }

    /**
     * The count is stored as given, while MPAndroidChart clamps it to between 2 and 25.
     */
    fun setLabelCount(count: Int, force: Boolean) {
        labelCount = count
        forceLabels = force
    }
}
