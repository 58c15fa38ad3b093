/*
 * Header row for a group of bank feeds that share one display status.
 */
package com.prinefen.app.ui.legacyBankFeed

import com.prinefen.app.adapters.ListItem

data class LegacyBankFeedHeaderViewModel (
        val status: LegacyBankFeedItemDisplayStatus
) : ListItem, Comparable<LegacyBankFeedHeaderViewModel> {

        override val viewType: Int
                get() = 13

        /**
         * True for the three in-progress states: Syncing, Queued and AwaitingMFA.
         */
        fun isSyncing(): Boolean = (status is LegacyBankFeedItemDisplayStatus.Syncing || status is LegacyBankFeedItemDisplayStatus.Queued || status is LegacyBankFeedItemDisplayStatus.AwaitingMFA)

        /**
         * Sorts by status order, so a Syncing header (0) comes before a Synced one (4), while
         * Queued and AwaitingMFA headers (both 1) compare as equal.
         */
        override fun compareTo(other: LegacyBankFeedHeaderViewModel): Int {
                return status.getDefaultSortOrder().compareTo(other.status.getDefaultSortOrder())
        }

}
