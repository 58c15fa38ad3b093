/*
 * Describes the bank feed status widget to the dashboard. Its key doubles as the engine's id, it
 * has no extra settings destination and no breakdown period, and it is enabled by default for
 * every user.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object LegacyBankFeedWidgetInfo : DashboardWidgetInfo {
    override val key: String
        get() = "LegacyBankFeed"

    override val widgetName: String
        get() = "Bank Feed Status"

    override fun additionalSettingDestination(user: User): Destination? {
        return null
    }

    override val requiresBreakdownPeriod: Boolean
        get() = false

    override fun isEnabledByDefault(user: User): Boolean {
        return true
    }
}
