/*
 * Fixed settings for the transaction search widget: its key is SearchWidgetEngine's id, every user
 * has it enabled by default, and it needs no breakdown period or settings destination.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object SearchWidgetInfo : DashboardWidgetInfo {
    override val key: String = "Search"
    override val widgetName: String = "Transaction Search"
    override fun isEnabledByDefault(user: User): Boolean = true
    override val requiresBreakdownPeriod: Boolean = false
    override fun additionalSettingDestination(user: User): Destination? = null
}
