// Stand-in for MPAndroidChart's LineData: the line data sets of a chart.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

class LineData(dataSets: List<ILineDataSet>) : ChartData<ILineDataSet>(dataSets) {

    constructor(vararg dataSets: ILineDataSet) : this(dataSets.toList())
}
