package com.prinefen.app.ui.dashboard.widgets

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination

/**
 * This interface is used to generate information about a widget,
 * its default settings for a user, and
 * its additional settings (if any)
 */
interface DashboardWidgetInfo {
    /**
     * Keys should be unique across DashboardWidgetItems; both lookups there return the first entry
     * with a matching key.
     */
    val key: String
    val widgetName: String
    fun isEnabledByDefault(user: User) : Boolean
    val requiresBreakdownPeriod: Boolean
    fun additionalSettingDestination(user: User) : Destination?
}
