// Stand-in for MPAndroidChart's ComponentBase: the text settings shared by legend, description and axes, kept as given.
package com.github.mikephil.charting.components

import android.graphics.Typeface

abstract class ComponentBase {
    var isEnabled: Boolean = true
    var typeface: Typeface? = null
    var textColor: Int = 0
}
