/*
 * Binds the header row of a data feed section from its DataFeedItemDisplayStatus. A single colour
 * taken from the status tints the title, the bottom line and the icon, and the status also
 * supplies the icon, the title and the description. A Syncing status spins the icon
 * counter-clockwise.
 */
package com.prinefen.app.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.extensions.applyRotatingAnimation
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.dataFeed.DataFeedHeaderViewModel
import com.prinefen.app.ui.dataFeed.DataFeedItemDisplayStatus

class DataFeedHeaderDetailAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        (holder as TurnsViewHolder).bind(item as DataFeedHeaderViewModel)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_data_feed_header)) {

        fun bind(item: DataFeedHeaderViewModel) {
            with(itemView) {
                val status = item.status

                // Resolved once against itemView's context and reused for all three tinted views,
                // so they always match.
                val color = status.color(itemView.context)

                itemView.findViewById<TextView>(R.id.headerTitle).setTextColor(color)
                itemView.findViewById<View>(R.id.bottomLine).setBackgroundColor(color)
                itemView.findViewById<ImageView>(R.id.headerImage).setImageResource(item.status.icon)
                itemView.findViewById<ImageView>(R.id.headerImage).setColorFilter(color)
                itemView.findViewById<TextView>(R.id.headerTitle).text = item.status.title
                itemView.findViewById<TextView>(R.id.headerDescription).text = item.status.description

                when (item.status) {
                    is DataFeedItemDisplayStatus.Syncing -> {
                        itemView.findViewById<ImageView>(R.id.headerImage).applyRotatingAnimation(clockwise = false)
                    }
                    else -> {
                        // Needed because holders are recycled: a row last bound as Syncing would
                        // keep rotating after being bound to another status.
                        itemView.findViewById<ImageView>(R.id.headerImage).clearAnimation()
                    }
                }
            }
        }
    }
}
