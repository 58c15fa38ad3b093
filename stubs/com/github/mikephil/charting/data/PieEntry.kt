// Stand-in for MPAndroidChart's PieEntry: one slice value with its label.
package com.github.mikephil.charting.data

class PieEntry(value: Float, val label: String?) : Entry(0f, value)
