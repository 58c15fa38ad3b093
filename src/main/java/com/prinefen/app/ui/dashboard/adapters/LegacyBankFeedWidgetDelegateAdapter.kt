/*
 * Renders a dashboard bank-feed widget row in a RecyclerView from either of two view model types,
 * showing a count title and a bubble of status rows. onCreateViewHolder inflates one shared
 * layout, and onBindViewHolder picks the bind overload that matches the item's runtime type. Each
 * bind first sets the status rows to a known state and then shows only the rows whose text is
 * non-null, because recycled holders keep the visibility and animation of earlier items. Tapping
 * the row sends a Route, built from the current session user, to the shared click listener.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter.OnItemClickListener
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.applyRotatingAnimation
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.dashboard.viewModels.DataFeedWidgetViewModel
import com.prinefen.app.ui.dashboard.viewModels.LegacyBankFeedWidgetViewModel

/**
 * The single clickListener is handed to every holder on each bind, so all rows report taps through
 * the same listener.
 */
class LegacyBankFeedWidgetDelegateAdapter(private val clickListener: OnItemClickListener) :
    ViewTypeDelegateAdapter {
    /**
     * Both view model types use this one holder and layout, so the layout must contain every
     * status row that either bind overload touches.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    /**
     * The cast is unchecked, so a holder of another type throws ClassCastException; it also
     * smart-casts holder, which lets holder.bind resolve to TurnsViewHolder's overloads.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        item: ListItem,
    ) {
        (holder as TurnsViewHolder).let {
            // An item of neither type is skipped, so the holder keeps the text, visibility and
            // click listener from its previous bind.
            if (item is DataFeedWidgetViewModel) {
                holder.bind(item, clickListener)
            } else if (item is LegacyBankFeedWidgetViewModel) {
                holder.bind(item, clickListener)
            }
        }
    }

    class TurnsViewHolder constructor(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_legacy_bank_feed)) {
        /**
         * Status rows are reset to GONE and the bubble to VISIBLE before any branch, so each case
         * below only needs to switch on what it shows.
         */
        fun bind(
            item: DataFeedWidgetViewModel,
            itemClick: OnItemClickListener,
        ) {
            itemView.let {
                itemView.findViewById<TextView>(R.id.title).text = item.formattedCount
                itemView.findViewById<ConstraintLayout>(R.id.bubbleView).visibility = View.VISIBLE
                itemView.findViewById<ConstraintLayout>(R.id.feedErrorView).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.feedSyncedView).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.feedSyncingView).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.feedQueuedView).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.feedMobileNotSyncedView).visibility = View.GONE
                itemView.findViewById<ConstraintLayout>(R.id.feedUnauthorisedView).visibility = View.GONE

                // With no feeds the bubble is hidden; the status rows stay GONE from the reset
                // above.
                if (item.feeds.isEmpty()) {
                    itemView.findViewById<ConstraintLayout>(R.id.bubbleView).visibility = View.GONE
                    itemView.findViewById<TextView>(R.id.title).text = item.formattedCount
                } else {
                    // A recycled holder may still be spinning from an earlier syncing item; the
                    // animation is started again only when syncingText is non-null.
                    itemView.findViewById<ImageView>(R.id.feedSyncingImageView).clearAnimation()

                    // Each text is checked on its own, so several rows can show at once; for
                    // example, errorText and syncedText both set shows two rows and leaves the
                    // bubble visible.
                    var anyVisible = false
                    if (item.errorText != null) {
                        anyVisible = true
                        itemView.findViewById<ConstraintLayout>(R.id.feedErrorView).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.feedErrorText).text = item.errorText
                    }
                    if (item.syncingText != null) {
                        anyVisible = true
                        itemView.findViewById<ConstraintLayout>(R.id.feedSyncingView).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.feedSyncingText).text = item.syncingText
                        // The syncing icon spins counter-clockwise for as long as this binding
                        // lasts.
                        itemView.findViewById<ImageView>(R.id.feedSyncingImageView)
                            .applyRotatingAnimation(clockwise = false)
                    }
                    if (item.syncedText != null) {
                        anyVisible = true
                        itemView.findViewById<ConstraintLayout>(R.id.feedSyncedView).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.feedSyncedText).text = item.syncedText
                    }
                    if (item.awaitingUserInteractionText != null) {
                        anyVisible = true
                        itemView.findViewById<ConstraintLayout>(R.id.feedMobileNotSyncedView).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.feedMobileNotSyncedText).text = item.awaitingUserInteractionText
                    }
                    if (item.unauthorisedText != null) {
                        anyVisible = true
                        itemView.findViewById<ConstraintLayout>(R.id.feedUnauthorisedView).visibility = View.VISIBLE
                        itemView.findViewById<TextView>(R.id.feedUnauthorisedText).text = item.unauthorisedText
                    }

                    // Hide the bubble when no status row is shown
                    if (!anyVisible) {
                        // Example: feeds non-empty but all five texts null leaves anyVisible
                        // false, so the bubble is hidden even though feeds exist.
                        itemView.findViewById<ConstraintLayout>(R.id.bubbleView).visibility = View.GONE
                    }
                }

                // The listener is replaced on every bind; Session.safeLoadUser() runs when the row
                // is tapped, not when it is bound.
                it.setOnClickListener { view ->
                    itemClick.invoke(Route(view.context, Destination.DataFeed(Session.safeLoadUser())))
                }
            }
        }

        /**
         * This overload differs from the one above: it can show the queued row, never shows the
         * unauthorised row, and keeps the bubble visible when every text is null.
         */
        fun bind(
            item: LegacyBankFeedWidgetViewModel,
            itemClick: OnItemClickListener,
        ) {
            itemView.let {
                // Inside with(item), names such as feeds, errorText and queuedText resolve to the
                // item's properties.
                with(item) {
                    // Here the reset happens only in the non-empty branch, so with no feeds the
                    // status rows keep whatever visibility the previous bind left.
                    if (feeds.isEmpty()) {
                        itemView.findViewById<ConstraintLayout>(R.id.bubbleView).visibility = View.GONE
                        itemView.findViewById<TextView>(R.id.title).text = formattedCount
                    } else {
                        itemView.findViewById<TextView>(R.id.title).text = formattedCount
                        itemView.findViewById<ConstraintLayout>(R.id.bubbleView).visibility = View.VISIBLE
                        itemView.findViewById<ConstraintLayout>(R.id.feedErrorView).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.feedSyncedView).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.feedSyncingView).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.feedQueuedView).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.feedMobileNotSyncedView).visibility = View.GONE
                        itemView.findViewById<ConstraintLayout>(R.id.feedUnauthorisedView).visibility = View.GONE

                        // Clear animation from previous
                        itemView.findViewById<ImageView>(R.id.feedSyncingImageView).clearAnimation()

                        // Each text is tested on its own, so error, syncing, queued, synced and
                        // not-synced rows can appear together.
                        if (errorText != null) {
                            itemView.findViewById<ConstraintLayout>(R.id.feedErrorView).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.feedErrorText).text = errorText
                        }
                        if (syncingText != null) {
                            itemView.findViewById<ConstraintLayout>(R.id.feedSyncingView).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.feedSyncingText).text =
                                syncingText
                            itemView.findViewById<ImageView>(R.id.feedSyncingImageView)
                                .applyRotatingAnimation(clockwise = false)
                        }
                        if (queuedText != null) {
                            itemView.findViewById<ConstraintLayout>(R.id.feedQueuedView).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.feedQueuedText).text = queuedText
                        }
                        if (syncedText != null) {
                            itemView.findViewById<ConstraintLayout>(R.id.feedSyncedView).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.feedSyncedText).text = syncedText
                        }
                        if (notSyncedText != null) {
                            itemView.findViewById<ConstraintLayout>(R.id.feedMobileNotSyncedView).visibility = View.VISIBLE
                            itemView.findViewById<TextView>(R.id.feedMobileNotSyncedText).text = notSyncedText
                        }
                    }
                }

                // Inside this lambda, `it` is the tapped View rather than the outer itemView;
                // containsAwaitingSync is read from the item bound here when the tap happens.
                it.setOnClickListener {
                    itemClick.invoke(
                        Route(
                            it.context,
                            Destination.LegacyBankFeed(Session.safeLoadUser(), item.containsAwaitingSync),
                        ),
                    )
                }
            }
        }
    }
}
