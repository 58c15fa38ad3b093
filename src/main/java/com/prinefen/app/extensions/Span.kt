/*
 * Base for span builders: toCharSequence passes a fresh builder to the subclass's render.
 */
package com.prinefen.app.extensions

import android.text.SpannableStringBuilder

abstract class Span {
    fun toCharSequence(): SpannableStringBuilder {
        return SpannableStringBuilder().apply { render(this) }
    }

    abstract fun render(builder: SpannableStringBuilder)
}
