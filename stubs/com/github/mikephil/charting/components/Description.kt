// Stand-in for MPAndroidChart's Description: the chart's description text, kept as given.
package com.github.mikephil.charting.components

class Description : ComponentBase() {
    var text: String = ""
}
