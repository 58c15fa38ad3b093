/*
 * One chat entry with its content, render state and optional tap destination; viewType is 60 when
 * isUser is true and 62 otherwise, so the list can pick a layout.
 */
package com.prinefen.app.ui.chatbot.models

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.router.Destination

data class Message(val message: MessageType,
                   var hasRendered: Boolean = false,
                   var loadingTime: Double = 0.4,
                   var isUser: Boolean = false,
                   var tapAction: Destination? = null): ListItem {

    override val viewType: Int
        get() = if (isUser) {
            60
        } else {
            62
        }
}
