/*
 * Keeps the dashboard's widget descriptors in one fixed, ordered list that is filled once when the
 * object is first used. One lookup returns the descriptor for a key, or null if the key is
 * unknown. The other returns the descriptor's index, which serves as the widget's default sort
 * order, and throws if the key is unknown. Changing the order of the add calls therefore changes
 * where widgets appear by default.
 */
package com.prinefen.app.ui.dashboard.widgets

import com.prinefen.app.ui.dashboard.widgets.engines.AccountWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.AddManualTxWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.AttachmentInboxWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.AttachmentUploadWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.BalancesWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.BudgetSummaryWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.CategoriseWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.CurrentDateWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.FavoriteBudgetWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.LegacyBankFeedWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.NetworthSummaryWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.RecentTxsWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.SearchWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.SpendingBreakdownWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.TellAFriendWidgetInfo
import com.prinefen.app.ui.dashboard.widgets.engines.UnreviewedWidgetInfo

/**
 * A singleton list of UI widgets that can be placed into the dashboard
 * list. This is not to be confused with a widget engine. This is the information
 * describing each widget.
 */
object DashboardWidgetItems {
    /**
     * The list is public and mutable, so any later add or remove also shifts the indices that
     * findWidgetDefaultSortOrderByKey reports.
     */
    val items: MutableList<DashboardWidgetInfo> = ArrayList()

    /**
     * Insertion order is the default order: CurrentDateWidgetInfo gets index 0,
     * NetworthSummaryWidgetInfo gets 1, and TellAFriendWidgetInfo, the sixteenth, gets 15.
     */
    init {
        items.add(CurrentDateWidgetInfo)
        items.add(NetworthSummaryWidgetInfo)
        items.add(BalancesWidgetInfo)
        items.add(SpendingBreakdownWidgetInfo)
        items.add(SearchWidgetInfo)
        items.add(AddManualTxWidgetInfo)
        items.add(AccountWidgetInfo)
        items.add(LegacyBankFeedWidgetInfo)
        items.add(RecentTxsWidgetInfo)
        items.add(CategoriseWidgetInfo)
        items.add(UnreviewedWidgetInfo)
        items.add(BudgetSummaryWidgetInfo)
        items.add(FavoriteBudgetWidgetInfo)
        items.add(AttachmentUploadWidgetInfo)
        items.add(AttachmentInboxWidgetInfo)
        items.add(TellAFriendWidgetInfo)
    }

    /**
     * A linear scan that returns the first match, so if two descriptors share a key, the earlier
     * one wins.
     */
    fun findWidgetInfoByKey(key: String): DashboardWidgetInfo? {
        for (info in items) {
            if (info.key == key) {
                return info
            }
        }

        return null
    }

    /**
     * Returns the position of the widget with the given key in the default list order
     */
    fun findWidgetDefaultSortOrderByKey(key: String): Int {
        // Like the lookup above, this returns the first matching index, so a duplicate key
        // resolves to its earlier position.
        for (i in items.indices) {
            if (items[i].key == key) {
                return i
            }
        }

        // An unknown key is treated as a hard failure here, not as a null or -1 result.
        throw RuntimeException("Unable to find default sort order for $key. This is a programmer error")
    }
}
