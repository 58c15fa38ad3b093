/*
 * Wraps a NetWorth as a dashboard list item of view type 600, building a NetWorthViewModel by
 * default.
 */
package com.prinefen.app.ui.netWorth

import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.models.NetWorth

class DashboardNetWorthViewModel(val netWorth: NetWorth, val viewModel: NetWorthViewModel = NetWorthViewModel(netWorth)) : DashboardListItem {

    override val viewType: Int get() {
        return 600
    }
}
