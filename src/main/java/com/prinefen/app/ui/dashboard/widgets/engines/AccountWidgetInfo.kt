/*
 * Static settings for the accounts widget. The key "Accounts" doubles as AccountWidgetEngine's id.
 * It is enabled by default for any user, needs no breakdown period and has no additional settings
 * destination.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object AccountWidgetInfo : DashboardWidgetInfo {
    override val requiresBreakdownPeriod: Boolean = false
    override val key = "Accounts"
    override val widgetName = "Top Accounts"
    override fun isEnabledByDefault(user: User) = true
    override fun additionalSettingDestination(user: User): Destination? {
        return null
    }
}
