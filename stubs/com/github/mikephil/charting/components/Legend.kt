// Stand-in for MPAndroidChart's Legend: the legend settings, kept as given.
package com.github.mikephil.charting.components

class Legend : ComponentBase() {

    enum class LegendForm { NONE, SQUARE, LINE }

    enum class LegendVerticalAlignment { TOP, BOTTOM }

    enum class LegendHorizontalAlignment { CENTER }

    var form: LegendForm = LegendForm.SQUARE
    var yOffset: Float = 0f
    var verticalAlignment: LegendVerticalAlignment = LegendVerticalAlignment.BOTTOM
    /**
     * Defaults to CENTER, the only value offered here, while MPAndroidChart's legend starts at
     * LEFT.
     */
    var horizontalAlignment: LegendHorizontalAlignment = LegendHorizontalAlignment.CENTER

    private var drawInside = false

    fun setDrawInside(enabled: Boolean) {
        drawInside = enabled
    }
}
