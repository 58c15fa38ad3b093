// Stand-in for MPAndroidChart's BarDataSet: stacked bars plus the stack labels, kept as given.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarDataSet(entries: List<BarEntry>, label: String?) : DataSet<BarEntry>(entries, label), IBarDataSet {

    var stackLabels: Array<String> = emptyArray()
}
