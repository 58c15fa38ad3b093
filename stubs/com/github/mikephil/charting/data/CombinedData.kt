// Stand-in for MPAndroidChart's CombinedData: line and bar data in one chart; a highlight's dataIndex picks one (line first, then bar).
package com.github.mikephil.charting.data

import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.IDataSet

class CombinedData : ChartData<IDataSet<out Entry>>(emptyList()) {

    private var lineData: LineData? = null
    private var barData: BarData? = null

    private val allData: List<ChartData<*>>
        get() = listOfNotNull(lineData, barData)

    override val entryCount: Int
        get() = allData.sumOf { it.entryCount }

    fun setData(data: LineData?) {
        lineData = data
    }

    fun setData(data: BarData?) {
        barData = data
    }

    override fun getEntryForHighlight(h: Highlight): Entry? =
        allData.getOrNull(h.dataIndex)?.getEntryForHighlight(h)
}
