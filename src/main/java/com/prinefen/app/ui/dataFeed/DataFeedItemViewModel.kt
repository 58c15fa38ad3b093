/*
 * Wraps one DataFeed as a list row with its display status, shown name and error text.
 */
package com.prinefen.app.ui.dataFeed

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.source.models.DataFeed

data class DataFeedItemViewModel(
    val item: DataFeed,
    val status: DataFeedItemDisplayStatus,
    val feedName: String,
    val errorDetails: String?,
    var isLastItem: Boolean
) : ListItem {

    override val viewType get() = 24
}
