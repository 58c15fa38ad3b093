// Stand-in for MPAndroidChart's CombinedChart: holds the combined line and bar data it is given; draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.CombinedData

class CombinedChart(context: Context, attrs: AttributeSet?) : BarLineChartBase<CombinedData>(context, attrs)
