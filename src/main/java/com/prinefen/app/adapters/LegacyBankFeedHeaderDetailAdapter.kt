/*
 * Creates and binds the header rows of the legacy bank feed list, styling each from its status.
 * The sectioned adapter calls onCreateViewHolder for the header view type, then onBindViewHolder
 * with the flattened row, which must be a LegacyBankFeedHeaderViewModel or the cast throws. The
 * status supplies the color, icon, title and description, and a Syncing status also makes the icon
 * rotate.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.applyRotatingAnimation
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.legacyBankFeed.LegacyBankFeedHeaderViewModel
import com.prinefen.app.ui.legacyBankFeed.LegacyBankFeedItemDisplayStatus
import kotlinx.android.synthetic.main.vh_legacy_bank_feed_header.view.*

class LegacyBankFeedHeaderDetailAdapter() : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // Smart cast; the holder must be one created by onCreateViewHolder above.
        holder as TurnsViewHolder
        holder.bind(item as LegacyBankFeedHeaderViewModel)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_legacy_bank_feed_header)) {

        fun bind(item: LegacyBankFeedHeaderViewModel) {
            val color = item.status.color(itemView.context)
            itemView.headerTitle.setTextColor(color)
            itemView.bottomLine.setBackgroundColor(color)
            itemView.headerImage.setImageResource(item.status.getIcon())
            itemView.headerImage.setColorFilter(color)
            itemView.headerTitle.text = item.status.getTitle()
            itemView.headerDescription.text = item.status.getDescription()

            // Holders are recycled, so the else branch stops a rotation left over from an earlier
            // Syncing bind.
            if (item.status is LegacyBankFeedItemDisplayStatus.Syncing) {
                itemView.headerImage.applyRotatingAnimation()
            } else {
                itemView.headerImage.clearAnimation()
            }
        }
    }
}
