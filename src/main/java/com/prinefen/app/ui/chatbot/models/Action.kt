/*
 * A tappable chat choice whose viewType of 61 lets the list tell it apart from messages.
 */
package com.prinefen.app.ui.chatbot.models

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.ui.chatbot.drivers.MessageDriver

data class Action(var title: String, var driver: MessageDriver, var hexColour: String? = null) : ListItem {
    override val viewType: Int
        get() = 61
}
