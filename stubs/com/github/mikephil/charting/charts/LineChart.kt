// Stand-in for MPAndroidChart's LineChart: holds the line data it is given; draws nothing.
package com.github.mikephil.charting.charts

import android.content.Context
import android.util.AttributeSet
import com.github.mikephil.charting.data.LineData

class LineChart(context: Context, attrs: AttributeSet?) : BarLineChartBase<LineData>(context, attrs)
