// Stand-in for MPAndroidChart's LineDataSet: line points plus the line's styling, kept as given.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineDataSet(entries: List<Entry>, label: String?) : DataSet<Entry>(entries, label), ILineDataSet {

    enum class Mode { CUBIC_BEZIER }

    /**
     * Starts null here, while MPAndroidChart's line mode starts as LINEAR.
     */
    var mode: Mode? = null
    /**
     * Stored as given, while MPAndroidChart clamps cubic intensity to between 0.05 and 1.
     */
    var cubicIntensity: Float = 0f
    var circleRadius: Float = 0f
    var circleColors: List<Int> = emptyList()
    var lineWidth: Float = 0f
    var fillColor: Int = 0
    var highLightColor: Int = 0
    var highlightLineWidth: Float = 0f

    private var drawCircles = true
    private var drawCircleHole = true
    private var drawFilled = false
    private var drawHorizontalHighlightIndicator = true
    private var highlightDashes: FloatArray? = null

    fun setDrawCircles(enabled: Boolean) {
        drawCircles = enabled
    }

    fun setDrawCircleHole(enabled: Boolean) {
        drawCircleHole = enabled
    }

    fun setDrawFilled(enabled: Boolean) {
        drawFilled = enabled
    }

    fun setDrawHorizontalHighlightIndicator(enabled: Boolean) {
        drawHorizontalHighlightIndicator = enabled
    }

    fun enableDashedHighlightLine(lineLength: Float, spaceLength: Float, phase: Float) {
        highlightDashes = floatArrayOf(lineLength, spaceLength, phase)
    }
}
