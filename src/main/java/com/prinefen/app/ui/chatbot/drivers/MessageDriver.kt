/*
 * Contract for a chat source that delivers a MessageFeed through a callback and exposes entry
 * actions.
 */
package com.prinefen.app.ui.chatbot.drivers

import com.prinefen.app.ui.chatbot.models.Action
import com.prinefen.app.ui.chatbot.models.MessageFeed
import java.util.ArrayList

interface MessageDriver {
    fun startDriver(completion: (MessageFeed) -> Unit)
    val baseActions : ArrayList<Action>
}
