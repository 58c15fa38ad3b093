/*
 * Fixed settings for the net worth widget: the key doubles as the engine's id, every user has it
 * enabled by default, and it needs no breakdown period or settings destination.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object NetworthSummaryWidgetInfo : DashboardWidgetInfo {
    override val key = "NetWorthSummary"
    override val widgetName = "Net Worth Summary"
    override fun isEnabledByDefault(user: User): Boolean = true
    override val requiresBreakdownPeriod: Boolean = false
    override fun additionalSettingDestination(user: User): Destination? = null
}
