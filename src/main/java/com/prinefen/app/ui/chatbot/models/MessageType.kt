/*
 * A closed set of chat message payloads: plain text, an image with a width, or a loading
 * placeholder text.
 */
package com.prinefen.app.ui.chatbot.models

import android.graphics.drawable.Drawable

sealed class MessageType {
    data class Text(val text: CharSequence) : MessageType()
    data class Image(val image: Drawable, val width: Float) : MessageType()
    class Loading(val text: String = "● ● ●") : MessageType()
}
