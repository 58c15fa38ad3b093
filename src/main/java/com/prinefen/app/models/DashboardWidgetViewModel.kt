package com.prinefen.app.models

import com.prinefen.app.adapters.ListItem

/**
 * A dashboard widget's saved state: its key, its place in the order and whether it is shown.
 */
data class DashboardWidgetViewModel(
    val key: String,
    var order: Int,
    var isActive: Boolean
) : ListItem {
    override val viewType: Int get() = 101
}
