/*
 * Shows a MessageLoading item in the bot text bubble, setting the bubble text from the item's
 * message. MessagesAdapter registers it under the typing-indicator view type and removes that row
 * once a real message arrives.
 */
package com.prinefen.app.ui.chatbot.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.chatbot.models.MessageLoading

class MessageLoadingDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    /**
     * The casts assume the parent adapter routes only MessageLoading items here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        (holder as TurnsViewHolder).bind(item as MessageLoading)
    }

    class TurnsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.vh_chat_bot_text)) {
        fun bind(item: MessageLoading) = with(itemView) {
            findViewById<TextView>(R.id.textView).text = item.message.text
        }
    }
}
