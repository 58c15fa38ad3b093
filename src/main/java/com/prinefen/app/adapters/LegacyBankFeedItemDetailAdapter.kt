/*
 * Creates and binds the item rows of the legacy bank feed, tinting each by its status, building a
 * two-line description and wiring a warning button. The warning listener is given at construction
 * and passed to each bind, and tapping the button forwards the item's headless sync error title,
 * description and link to it. Bound rows must be LegacyBankFeedItemViewModel instances or the cast
 * throws.
 */
package com.prinefen.app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.ui.legacyBankFeed.LegacyBankFeedContract
import com.prinefen.app.ui.legacyBankFeed.LegacyBankFeedItemViewModel
import kotlinx.android.synthetic.main.vh_legacy_bank_feed_item.view.*

class LegacyBankFeedItemDetailAdapter(private val onWarningClickListener: LegacyBankFeedContract.OnWarningClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        holder as TurnsViewHolder
        holder.bind(item as LegacyBankFeedItemViewModel, position, onWarningClickListener)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_legacy_bank_feed_item)) {

        fun bind(item: LegacyBankFeedItemViewModel, position: Int, onClickListener: LegacyBankFeedContract.OnWarningClickListener) {
            val color = item.status.color(itemView.context)
            itemView.itemTitle.setTextColor(color)
            itemView.bottomLine.setBackgroundColor(color)
            itemView.topLine.setBackgroundColor(color)
            itemView.itemImage.setColorFilter(color)
            itemView.warningButton.setColorFilter(color)
            itemView.itemTitle.text = item.feedName
            // The first line is the type title and the second line is the sync time, e.g. a null
            // lastSyncedAt gives the title followed by "Last synced: never".
            var description = item.item.type.title

            item.item.lastSyncedAt?.let {
                description += "\nLast synced: ${DateHelpers.dateTimePrettifier(it)}"
            } ?: run {
                description += "\nLast synced: never"
            }

            itemView.itemDescription.text = description
            // The button shows only when there is a headless sync error to display.
            itemView.warningButton.visibility = if (item.displayHeadlessSyncError == null) View.GONE else View.VISIBLE

            // The error is read again on each tap, so a null error makes the tap do nothing.
            itemView.warningButton.setOnClickListener {
                item.displayHeadlessSyncError?.let {
                    onClickListener.displayMessage(it.title, it.description, it.learnMoreURL)
                }
            }

            // Only the bottom line depends on isLastItem; the top line's visibility is not set
            // here.
            itemView.bottomLine.visibility = if (!item.isLastItem) View.VISIBLE else View.GONE
        }
    }
}
