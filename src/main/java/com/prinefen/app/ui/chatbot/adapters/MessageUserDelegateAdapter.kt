/*
 * Binds user-sent messages into the user text bubble layout. onBindViewHolder unwraps the
 * Message's content, and only text content reaches the view holder.
 */
package com.prinefen.app.ui.chatbot.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.chatbot.models.Message
import com.prinefen.app.ui.chatbot.models.MessageType

class MessageUserDelegateAdapter(
    private val onClickListener: MessagesAdapter.OnItemClickListener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        val turnsHolder = holder as TurnsViewHolder
        val message = item as Message
        message.message.let {
            // The else branch binds nothing, so a recycled holder keeps whatever text it showed
            // before.
            when (it) {
                is MessageType.Text -> {
                    turnsHolder.bind(it)
                }
                is MessageType.Image -> {
                    TODO("Implement Image ViewHolder")
                }
                else -> Unit
            }
        }
    }

    class TurnsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.vh_chat_user_text)) {
        /**
         * Only the text is set; the user bubble has no click handling or entry animation, unlike
         * bot messages.
         */
        fun bind(item: MessageType.Text) = with(itemView) {
            findViewById<TextView>(R.id.textView).text = item.text
        }
    }
}
