// Stand-in for MPAndroidChart's PieChart: holds the data and settings it is given; draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.data.PieData

class PieChart(context: Context, attrs: AttributeSet?) : Chart<PieData>(context, attrs) {

    var description: Description? = Description()
    var centerText: CharSequence? = null
    var centerTextSize: Float = 0f
    var holeColor: Int = 0
    /**
     * Starts at 0 here, while MPAndroidChart's pie hole radius defaults to 50 percent of the pie
     * radius.
     */
    var holeRadius: Float = 0f
    var isRotationEnabled: Boolean = true
    var isHighlightPerTapEnabled: Boolean = true

    @JvmName("changeHoleColor")
    fun setHoleColor(color: Int) {
        holeColor = color
    }
}
