/*
 * Creates an unstyled root node and runs init on it.
 */
package com.prinefen.app.extensions

fun spannable(init: SpanWithChildren.() -> Unit): SpanWithChildren
    = SpanWithChildren().apply(init)
