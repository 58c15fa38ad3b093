/*
 * Renders an Action as a tappable chip in the user-text bubble layout. The chip has white title
 * text on a background tinted from the action's hex colour, or the app purple when the action has
 * no colour. A tap on the row hands the same Action to the listener that ActionsAdapter passes in.
 */
package com.prinefen.app.ui.chatbot.adapters

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.chatbot.models.Action

class ActionDelegateAdapter(
    private val onClickListener: ActionsAdapter.OnItemClickListener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    /**
     * Assumes the parent adapter routes only Action items here; any other holder or item type
     * fails the casts with ClassCastException.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: ListItem
    ) {
        (holder as TurnsViewHolder).bind(
            item as Action,
            onClickListener
        )
    }

    class TurnsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.vh_chat_user_text)) {
        fun bind(
            item: Action,
            clickListener: ActionsAdapter.OnItemClickListener
        ) = with(itemView) {
            findViewById<TextView>(R.id.textView).text = item.title
            findViewById<TextView>(R.id.textView).setTextColor(Color.WHITE)
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as a value missing its '#'; a null colour takes the purple branch instead.
            item.hexColour?.let {
                findViewById<TextView>(R.id.textView).backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor(it))
            } ?: run {
                findViewById<TextView>(R.id.textView).backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, R.color.purple))
            }
            // The listener is set on the whole item view, so every rebind replaces the handler
            // left by the item a recycled view showed before.
            setOnClickListener {
                clickListener.invoke(item)
            }
        }
    }
}
