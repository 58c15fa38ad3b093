// Stand-in for MPAndroidChart's IDataSet: what a chart reads from any data set to find a highlighted entry.
package com.github.mikephil.charting.interfaces.datasets

import com.github.mikephil.charting.data.Entry

interface IDataSet<E : Entry> {
    val entryCount: Int
    val isHighlightEnabled: Boolean
    fun getEntryForIndex(index: Int): E?
}
