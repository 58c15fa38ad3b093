// Stand-in for MPAndroidChart's DataSet base: holds the entries and the styling it is given.
package com.github.mikephil.charting.data

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.interfaces.datasets.IDataSet

abstract class DataSet<E : Entry>(val entries: List<E>, val label: String?) : IDataSet<E> {

    override val entryCount: Int
        get() = entries.size

    override var isHighlightEnabled: Boolean = true

    /**
     * Starts empty, so color reads 0, while an MPAndroidChart data set starts with one default
     * colour.
     */
    var colors: List<Int> = emptyList()

    /**
     * One colour for every entry.
     */
    var color: Int
        get() = colors.firstOrNull() ?: 0
        set(value) {
            colors = listOf(value)
        }

    var valueTextColors: List<Int> = emptyList()

    var valueTextColor: Int
        get() = valueTextColors.firstOrNull() ?: 0
        set(value) {
            valueTextColors = listOf(value)
        }

    /**
     * Starts at 0 here, while MPAndroidChart's default value text size is 17.
     */
    var valueTextSize: Float = 0f
    /**
     * Takes only a PercentFormatter, while MPAndroidChart accepts any value formatter.
     */
    var valueFormatter: PercentFormatter? = null
    var form: Legend.LegendForm = Legend.LegendForm.SQUARE

    private var drawValues = true

    override fun getEntryForIndex(index: Int): E? = entries.getOrNull(index)

    @JvmName("setColorList")
    fun setColors(colors: List<Int>) {
        this.colors = colors
    }

    /**
     * The ints are colour resource ids, resolved against the context.
     */
    fun setColors(colorIds: IntArray, context: Context) {
        colors = colorIds.map { ContextCompat.getColor(context, it) }
    }

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }
}
