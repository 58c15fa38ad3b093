// Stand-in for MPAndroidChart's PieData: one pie data set; a highlight's x is the slice index.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.highlight.Highlight

class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(listOf(dataSet)) {

    override fun getEntryForHighlight(h: Highlight): Entry? {
        val set = getDataSetByIndex(h.dataSetIndex) ?: return null
        if (!set.isHighlightEnabled || h.x < 0f || h.x != h.x.toInt().toFloat()) return null
        return set.getEntryForIndex(h.x.toInt())
    }
}
