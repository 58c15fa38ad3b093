/*
 * Describes the budget summary dashboard widget as a stateless singleton: it is enabled by default
 * for every user, offers no additional settings destination and needs no breakdown period.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object BudgetSummaryWidgetInfo : DashboardWidgetInfo {

    override fun additionalSettingDestination(user: User): Destination? {
        return null
    }

    override fun isEnabledByDefault(user: User): Boolean = true

    override val key: String
        get() = "BudgetSummary"

    override val widgetName: String
        get() = "Budget Summary"

    override val requiresBreakdownPeriod: Boolean
        get() = false
}
