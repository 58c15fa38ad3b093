/*
 * Settings entry for the balances widget. The key "Balances" matches BalancesWidgetEngine's id. It
 * is enabled by default for any user, needs no breakdown period and offers no additional settings
 * destination.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object BalancesWidgetInfo : DashboardWidgetInfo {
    override val requiresBreakdownPeriod: Boolean = false
    override val key = "Balances"
    override val widgetName = "Balances"
    override fun isEnabledByDefault(user: User) = true
    override fun additionalSettingDestination(user: User): Destination? {
        return null
    }
}
