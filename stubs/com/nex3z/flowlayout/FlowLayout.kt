// Stand-in for nex3z's FlowLayout: a ViewGroup that lays its children out left to right, wrapping into rows.
package com.nex3z.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Only ViewGroup reads attrs, so spacing comes solely from the setters, whereas the library also
 * reads XML attributes such as flChildSpacing.
 */
class FlowLayout(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {

    constructor(context: Context) : this(context, null)

    private var childSpacing = 0
    private var rowSpacing = 0f

    // Child positions from the last measure, relative to the padded content area.
    private var childLefts = IntArray(0)
    private var childTops = IntArray(0)

    /**
     * Horizontal gap between children in a row, in pixels.
     */
    fun setChildSpacing(spacing: Int) {
        // The value is always a plain pixel gap; the library's SPACING_AUTO, which spreads a row's
        // children evenly, has no meaning here.
        childSpacing = spacing
        requestLayout()
    }

    /**
     * Vertical gap between rows, in pixels.
     */
    fun setRowSpacing(spacing: Float) {
        rowSpacing = spacing
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val availableWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight

        childLefts = IntArray(childCount)
        childTops = IntArray(childCount)

        var rowWidth = 0
        var rowHeight = 0
        var rowTop = 0f
        var widest = 0
        var rowHasChild = false

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val width = child.measuredWidth
            val height = child.measuredHeight

            if (rowHasChild && rowWidth + childSpacing + width > availableWidth) {
                rowTop += rowHeight + rowSpacing
                rowWidth = 0
                rowHeight = 0
                rowHasChild = false
            }
            val left = if (rowHasChild) rowWidth + childSpacing else 0
            childLefts[i] = left
            childTops[i] = rowTop.roundToInt()
            rowWidth = left + width
            rowHeight = max(rowHeight, height)
            widest = max(widest, rowWidth)
            rowHasChild = true
        }

        val contentHeight = (rowTop + rowHeight).roundToInt()
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until minOf(childCount, childLefts.size)) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val left = paddingLeft + childLefts[i]
            val top = paddingTop + childTops[i]
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
        }
    }
}
