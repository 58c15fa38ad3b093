/*
 * Dashboard list item carrying the tell-a-friend state for its widget, with its own fixed
 * viewType.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.models.TellAFriendState

class TellAFriendWidgetViewModel(val tellAFriendState: TellAFriendState) : DashboardListItem {
    override val viewType: Int get() {
        return 1600
    }
}
