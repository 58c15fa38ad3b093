package com.prinefen.app.extensions

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.TextPaint
import android.text.style.MetricAffectingSpan
import androidx.core.content.res.ResourcesCompat
import com.prinefen.app.PrineFenApp

/**
 * Each node appends its children's text, then spans everything it appended with `what`. A null
 * `what` only groups children.
 */
class SpanWithChildren(private val what: Any? = null) : Span() {
    private val children = mutableListOf<Span>()

    fun color(color : Int, init: SpanWithChildren.() -> Unit): SpanWithChildren
        = span(ForegroundColorSpan(color), init)

    fun typeface(typeface : Int, init: SpanWithChildren.() -> Unit): SpanWithChildren
        = span(object : MetricAffectingSpan() {
            private val font = ResourcesCompat.getFont(PrineFenApp.instance, typeface)
            override fun updateDrawState(paint: TextPaint) { paint.typeface = font }
            override fun updateMeasureState(paint: TextPaint) { paint.typeface = font }
        }, init)

    fun size(relativeSize : Float, init: SpanWithChildren.() -> Unit): SpanWithChildren
        = span(RelativeSizeSpan(relativeSize), init)

    /**
     * Returns this parent, not the new child, so chained calls add siblings.
     */
    fun span(what: Any, init: SpanWithChildren.() -> Unit): SpanWithChildren {
        val children = SpanWithChildren(what)
        init(children)
        this.children.add(children)

        return this
    }

    operator fun String.unaryPlus() {
        children.add(SpanWithText(this))
    }

    @JvmName("addText") fun unaryPlus(text: String) = text.unaryPlus()

    /**
     * Inner spans are set before outer ones; both cover their own text.
     */
    override fun render(builder: SpannableStringBuilder) {
        val start = builder.length

        children.forEach { it.render(builder) }

        // INCLUSIVE_EXCLUSIVE: text later inserted at the start joins the span, text inserted at
        // the end does not.
        what?.let { builder.setSpan(what, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE) }
    }
}
