// Stand-in for MPAndroidChart's YAxis: the y axis settings, kept as given.
package com.github.mikephil.charting.components

class YAxis : AxisBase() {
    var spaceBottom: Float = 0f
}
