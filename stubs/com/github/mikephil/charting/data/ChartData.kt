// Stand-in for MPAndroidChart's ChartData base: the data sets a chart shows, and the entry a highlight points at.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IDataSet

abstract class ChartData<S : IDataSet<out Entry>>(val dataSets: List<S>) {

    open val entryCount: Int
        get() = dataSets.sumOf { it.entryCount }

    fun getDataSetByIndex(index: Int): S? = dataSets.getOrNull(index)

    /**
     * The entry of data set h.dataSetIndex whose x is h.x; null when there is none or the set
     * takes no highlight.
     */
    open fun getEntryForHighlight(h: Highlight): Entry? {
        val set = getDataSetByIndex(h.dataSetIndex) ?: return null
        if (!set.isHighlightEnabled) return null
        return (0 until set.entryCount).mapNotNull { set.getEntryForIndex(it) }.firstOrNull { it.x == h.x }
    }
}
