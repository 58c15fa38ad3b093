/*
 * Holds one bank feed item, its display status and its feed's details as a single list row.
 */
package com.prinefen.app.ui.legacyBankFeed

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.source.models.LegacyBankFeedItem
import com.prinefen.app.data.source.models.LegacyBankFeedSyncUnsupportedReason

data class LegacyBankFeedItemViewModel (
    val item: LegacyBankFeedItem,
    val status: LegacyBankFeedItemDisplayStatus,
    val feedName: String,
    val displayHeadlessSyncError: LegacyBankFeedSyncUnsupportedReason?,
    var isLastItem: Boolean
) : ListItem {
    override val viewType: Int get() = 14
}
