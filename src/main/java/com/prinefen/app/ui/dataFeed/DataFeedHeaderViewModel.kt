/*
 * Section header row keyed by a display status; headers sort by the status's defaultSortOrder, so
 * an AwaitingUserInteraction header (0) comes before a Synced one (5).
 */
package com.prinefen.app.ui.dataFeed

import com.prinefen.app.adapters.ListItem

data class DataFeedHeaderViewModel(val status: DataFeedItemDisplayStatus): ListItem, Comparable<DataFeedHeaderViewModel> {

    // Adapter view type for section header rows
    override val viewType: Int
        get() = 23

    val isSyncing: Boolean
        get() = status is DataFeedItemDisplayStatus.Syncing

    override fun compareTo(other: DataFeedHeaderViewModel): Int {
        return this.status.defaultSortOrder.compareTo(other.status.defaultSortOrder)
    }

}
