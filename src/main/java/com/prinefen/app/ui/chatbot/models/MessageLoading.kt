/*
 * A chat list item that holds a loading message, with flags for rendering and for the sender side,
 * and a fixed view type of 63.
 */
package com.prinefen.app.ui.chatbot.models

import com.prinefen.app.adapters.ListItem

data class MessageLoading(
        val message: MessageType.Loading = MessageType.Loading(),
        var hasRendered: Boolean = false,
        var isUser: Boolean = false
) : ListItem {
    override val viewType: Int get() {
        return 63
    }
}
