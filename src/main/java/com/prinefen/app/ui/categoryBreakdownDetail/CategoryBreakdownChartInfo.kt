package com.prinefen.app.ui.categoryBreakdownDetail

import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.prinefen.app.data.source.models.Category
import java.text.DecimalFormat

/**
 * Represents View State information which can be binded directly to a [com.github.mikephil.charting.charts.PieChart].
 */
data class CategoryBreakdownChartInfo(val dataEntires: ArrayList<PieEntry>,
                                      val chartColours: ArrayList<Int>,
                                      val valueColours: ArrayList<Int>,
                                      val categories: ArrayList<Category>) {

    /**
     * All the data required for the Chart in one nice easy object.
     */
    val pieChartData by lazy {
        // Built once, on first read, and reused afterwards. The empty label gives the data set no
        // name for a legend.
        val dataSet = PieDataSet(this.dataEntires, "")
        // Colours are matched to entries by position.
        dataSet.colors = chartColours
        dataSet.valueTextColors = valueColours
        // Values are shown with no decimal places and with grouping separators, so 12.6 prints as
        // 13.
        dataSet.valueFormatter = PercentFormatter(DecimalFormat("###,###,##0"))
        dataSet.sliceSpace = 2f
        dataSet.valueTextSize = 14f
        PieData(dataSet)
    }

    /**
     * Easy Access to a Category object at a given Index.
     */
    fun category(index: Int): Category = categories[index]

    /**
     * Easy Access to the index of a given Category in the list of Categories stored in [categories].
     */
    fun index(category: Category) = categories.indexOf(category)
}
