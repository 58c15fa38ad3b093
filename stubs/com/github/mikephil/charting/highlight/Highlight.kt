// Stand-in for MPAndroidChart's Highlight: which point is selected (x, y, data set, and for combined data which child data).
package com.github.mikephil.charting.highlight

class Highlight(val x: Float, val y: Float, val dataSetIndex: Int) {
    var dataIndex: Int = -1
}
