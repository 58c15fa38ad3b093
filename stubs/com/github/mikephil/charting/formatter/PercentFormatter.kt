// Stand-in for MPAndroidChart's PercentFormatter: holds the number format for values shown as percentages.
package com.github.mikephil.charting.formatter

import java.text.DecimalFormat

class PercentFormatter(private val format: DecimalFormat)
