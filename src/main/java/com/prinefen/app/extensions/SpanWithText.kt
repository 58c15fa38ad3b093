/*
 * A leaf node that appends the toString form of its content.
 */
package com.prinefen.app.extensions

import android.text.SpannableStringBuilder

class SpanWithText(val content: Any) : Span() {
    override fun render(builder: SpannableStringBuilder) {
        builder.append(content.toString())
    }
}
