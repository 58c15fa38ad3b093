// Stand-in for MPAndroidChart's XAxis: the x axis settings, kept as given.
package com.github.mikephil.charting.components

class XAxis : AxisBase() {

    enum class XAxisPosition { BOTTOM }

    var position: XAxisPosition = XAxisPosition.BOTTOM

    private var avoidFirstLastClipping = false

    fun setAvoidFirstLastClipping(enabled: Boolean) {
        avoidFirstLastClipping = enabled
    }
}
