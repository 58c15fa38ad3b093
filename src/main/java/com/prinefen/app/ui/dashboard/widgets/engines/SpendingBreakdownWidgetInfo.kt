/*
 * Fixed settings for the spending breakdown widget: its key is the engine's id and fetch key, and
 * every user has it enabled by default. It requires a breakdown period, which the net worth,
 * recent transactions and search widgets do not.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object SpendingBreakdownWidgetInfo : DashboardWidgetInfo {
    override val key = "SpendingBreakdown"
    override val widgetName = "Spending Breakdown"
    override fun isEnabledByDefault(user: User): Boolean = true
    override val requiresBreakdownPeriod: Boolean = true
    override fun additionalSettingDestination(user: User): Destination? = null
}
