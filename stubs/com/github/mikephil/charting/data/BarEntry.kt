// Stand-in for MPAndroidChart's BarEntry: a stacked bar at x; its y is the sum of the stack.
package com.github.mikephil.charting.data

class BarEntry(x: Float, val yVals: FloatArray) : Entry(x, yVals.sum())
