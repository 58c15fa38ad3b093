// Stand-in for MPAndroidChart's BarData: the bar data sets of a chart.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

class BarData(vararg dataSets: IBarDataSet) : ChartData<IBarDataSet>(dataSets.toList())
