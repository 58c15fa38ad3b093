package com.prinefen.app.models

import com.prinefen.app.adapters.DashboardListItem

/**
 * A dashboard widget's saved state: its key, its place in the list and whether it is shown.
 */
data class DashboardWidgetViewModel(val key: String, var order: Int, var isActive: Boolean) : DashboardListItem {

    override val viewType: Int
        get() = DashboardListItem.DASHBOARD_EDIT
}
