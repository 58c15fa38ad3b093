/*
 * Renders bot messages in the bot text bubble, sliding new ones in from the left and making them
 * tappable when they carry a destination. The adapter's hasRendered flag controls the animation:
 * it is false only on a message's first bind, so only that bind animates and reports back through
 * messageAdded when the slide ends. A tap passes a Route, built at bind time from the view's
 * context and the message's tapAction, to the same listener.
 */
package com.prinefen.app.ui.chatbot.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.chatbot.models.Message
import com.prinefen.app.ui.chatbot.models.MessageType
import timber.log.Timber

class MonaDelegateAdapter(
    private val onClickListener: MessagesAdapter.OnItemClickListener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        val turnsHolder = holder as TurnsViewHolder
        val message = item as Message
        message.message.let {
            when (it) {
                is MessageType.Text -> {
                    // The text bind receives the message's tapAction and its hasRendered flag,
                    // which the adapter sets only after this bind returns.
                    turnsHolder.bind(it, message.tapAction, message.hasRendered, onClickListener)
                }
                is MessageType.Image -> {
                    TODO("Implement Image ViewHolder")
                }
                else -> Unit
            }
        }
    }

    class TurnsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.vh_chat_bot_text)) {
        fun bind(
            item: MessageType.Text,
            destination: Destination?,
            hasRendered: Boolean,
            itemClick: MessagesAdapter.OnItemClickListener
        ) = with(itemView) {
            findViewById<TextView>(R.id.textView).text = item.text
            // Animates only when the message has not rendered yet; the callback runs when the
            // animation ends, not when binding returns.
            setAnimation(this, context, !hasRendered) {
                itemClick.messageAdded()
            }
            // Without a tapAction, this bind clears any click listener. The Route is built once per
            // bind, not once per tap.
            setOnClickListener(null)
            // A non-null setOnClickListener makes the view clickable again, so only messages with
            // a destination end up clickable on a recycled view.
            isClickable = false
            destination?.let {
                val route = Route(context, it)
                setOnClickListener {
                    itemClick.invoke(route)
                }
            }
        }

        /**
         * Does nothing when animate is false, so rebinds neither move the view nor call
         * onEndAnimation.
         */
        private fun setAnimation(viewToAnimate: View, context: Context, animate: Boolean, onEndAnimation: () -> Unit) {
            if (animate) {
                val animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left)
                viewToAnimate.startAnimation(animation)
                // Only onAnimationEnd acts; the start and repeat callbacks are empty.
                animation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation?) {}
                    override fun onAnimationEnd(animation: Animation?) {
                        Timber.d("Ending Animation")
                        onEndAnimation.invoke()
                    }
                    override fun onAnimationStart(animation: Animation?) {}
                })
            }
        }
    }
}
