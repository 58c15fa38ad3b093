/*
 * Dashboard widget, view type 900, that summarises data feeds by sync state. The init block
 * tallies the feeds once into statusCounts, and every text and flag getter reads that map, so the
 * results reflect the feed list given at construction. Data class equality and copy use only feeds
 * and awaitingSync.
 */
package com.prinefen.app.ui.dashboard.viewModels

import androidx.core.content.ContextCompat
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.data.source.models.DataFeed
import com.prinefen.app.data.source.models.DataFeedItemSyncStatus
import com.prinefen.app.extensions.pluralise
import com.prinefen.app.extensions.spannable

data class DataFeedWidgetViewModel(val feeds: List<DataFeed>, val awaitingSync: Boolean) : DashboardListItem {
    override val viewType: Int
        get() = 900

    /**
     * Holds only the buckets that were seen at least once, so a missing key means zero.
     */
    private val statusCounts: Map<DisplayStatus, Int>

    /**
     * Starts false and is never assigned in this class, and it takes no part in equals or copy.
     */
    var isDataFeedsEnabled: Boolean = false

    init {
        // Tally the feeds by the status shown in the widget
        val statusCount: MutableMap<DisplayStatus, Int> = HashMap()

        for (feed in feeds) {
            // Branches are tried from top to bottom, so UNAUTHORISED and SYNCED land in their own
            // buckets even if allSyncs() also lists them. Any status that matches no branch counts
            // as ERROR.
            when (feed.status) {
                DataFeedItemSyncStatus.UNAUTHORISED
                -> statusCount[DisplayStatus.UNAUTHORISED] = (statusCount[DisplayStatus.UNAUTHORISED] ?: 0) + 1
                DataFeedItemSyncStatus.SYNCED
                -> statusCount[DisplayStatus.SYNCED] = (statusCount[DisplayStatus.SYNCED] ?: 0) + 1
                in DataFeedItemSyncStatus.allSyncs()
                -> statusCount[DisplayStatus.SYNCING] = (statusCount[DisplayStatus.SYNCING] ?: 0) + 1
                DataFeedItemSyncStatus.AWAITING_USER_INTERACTION
                -> statusCount[DisplayStatus.AWAITING_USER_INTERACTION] = (statusCount[DisplayStatus.AWAITING_USER_INTERACTION] ?: 0) + 1
                else
                -> statusCount[DisplayStatus.ERROR] = (statusCount[DisplayStatus.ERROR] ?: 0) + 1
            }
        }
        // AWAITING_SYNC is added alongside the per-status tallies and is set to the whole feed
        // count, so three feeds give AWAITING_SYNC 3 whatever their states. With no feeds the key
        // stays absent.
        if (awaitingSync && feeds.isNotEmpty()) {
            statusCount[DisplayStatus.AWAITING_SYNC] = feeds.size
        }
        this.statusCounts = statusCount
    }

    private enum class DisplayStatus {
        AWAITING_SYNC,
        SYNCED,
        AWAITING_USER_INTERACTION,
        SYNCING,
        ERROR,
        UNAUTHORISED
    }

    /**
     * Always returns the fixed heading "Your bank feeds", whatever the counts are.
     */
    val formattedCount: CharSequence
        get() {
            val colorWarning =
                    ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.yellow)

            return spannable {
                +"Your bank feeds"
            }.toCharSequence()
        }

    /**
     * This getter and the four that follow return null when their bucket is absent or zero.
     * Otherwise they return the count, the noun pluralised for that count, and a state phrase.
     */
    val errorText: String?
        get() {
            val errorCount = statusCounts[DisplayStatus.ERROR]
            return if (errorCount != null && errorCount != 0) {
                "$errorCount ${"connection".pluralise(errorCount)} in error"
            }
            else {
                null
            }
        }

    val syncingText: String?
        get() {
            val syncingCount = statusCounts[DisplayStatus.SYNCING]
            return if (syncingCount != null && syncingCount != 0) {
                "$syncingCount ${"connection".pluralise(syncingCount)} syncing"
            }
            else {
                null
            }
        }

    val syncedText: String?
        get() {
            val syncedCount = statusCounts[DisplayStatus.SYNCED]
            return if (syncedCount != null && syncedCount != 0) {
                "$syncedCount ${"connection".pluralise(syncedCount)} synced"
            }
            else {
                null
            }
        }

    val awaitingUserInteractionText: String?
        get() {
            val awaitingCount = statusCounts[DisplayStatus.AWAITING_USER_INTERACTION]
            return if (awaitingCount != null && awaitingCount != 0) {
                "$awaitingCount ${"connection".pluralise(awaitingCount)} awaiting user interaction"
            }
            else {
                null
            }
        }

    val unauthorisedText: String?
        get() {
            val unauthorisedCount = statusCounts[DisplayStatus.UNAUTHORISED]
            return if (unauthorisedCount != null && unauthorisedCount != 0) {
                "$unauthorisedCount ${"connection".pluralise(unauthorisedCount)} unauthorized"
            }
            else {
                null
            }
        }

    /**
     * containsAwaitingSync can be true only when awaitingSync was passed as true and there was at
     * least one feed.
     */
    val containsSyncingItem: Boolean
        get() {
            return (statusCounts[DisplayStatus.SYNCING] ?: 0) > 0
        }

    val containsAwaitingSync: Boolean
        get() {
            return (statusCounts[DisplayStatus.AWAITING_SYNC] ?: 0) > 0
        }

    val containsAwaitingUserInteraction: Boolean
        get() {
            return (statusCounts[DisplayStatus.AWAITING_USER_INTERACTION] ?: 0) > 0
        }

}
