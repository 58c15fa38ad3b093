/*
 * Describes the uncategorised-count widget: it is enabled by default for every user, with no
 * additional settings destination and no breakdown period, and CategoriseWidgetEngine reports its
 * key as the engine id.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object CategoriseWidgetInfo : DashboardWidgetInfo {
    override fun additionalSettingDestination(user: User): Destination? {
        return null
    }

    override fun isEnabledByDefault(user: User): Boolean = true

    override val key: String
        get() = "UncategorizedCount"

    override val widgetName: String
        get() = "Uncategorized Count"

    override val requiresBreakdownPeriod: Boolean
        get() = false
}
