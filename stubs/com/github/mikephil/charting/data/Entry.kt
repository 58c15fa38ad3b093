// Stand-in for MPAndroidChart's Entry: one x/y point of a data set.
package com.github.mikephil.charting.data

open class Entry(val x: Float, val y: Float)
