/*
 * Dashboard list item wrapping the recent transaction rows, tagged with its own fixed viewType.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.models.TxViewData

data class RecentTxsWidgetViewModel(val transactions: ArrayList<TxViewData>) : DashboardListItem {
    override val viewType: Int get() {
        return 1100
    }
}
