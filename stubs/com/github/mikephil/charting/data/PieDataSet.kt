// Stand-in for MPAndroidChart's PieDataSet: pie slices plus their styling, kept as given.
package com.github.mikephil.charting.data

class PieDataSet(entries: List<PieEntry>, label: String?) : DataSet<PieEntry>(entries, label) {

    var sliceSpace: Float = 0f
}
