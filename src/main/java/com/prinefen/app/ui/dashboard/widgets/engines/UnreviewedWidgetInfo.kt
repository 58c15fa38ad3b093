/*
 * Describes the Unconfirmed Transactions widget, keyed "UnreviewedCount". It needs no breakdown
 * period and has no extra settings screen.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object UnreviewedWidgetInfo : DashboardWidgetInfo {
    override val key: String
        get() = "UnreviewedCount"
    override val widgetName: String
        get() = "Unconfirmed Transactions"
    override val requiresBreakdownPeriod: Boolean
        get() = false

    /**
     * The widget is on by default only when the user's is_reviewing_transactions flag is true.
     */
    override fun isEnabledByDefault(user: User): Boolean = user.is_reviewing_transactions
    override fun additionalSettingDestination(user: User): Destination? = null
}
