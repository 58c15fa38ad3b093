/*
 * Settings entry for the add-cash-transaction widget, whose key "AddManualTx" is
 * AddManualTxWidgetEngine's id. Unlike the other widgets shown, it is off by default for every
 * user; it needs no breakdown period or settings destination.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object AddManualTxWidgetInfo : DashboardWidgetInfo {
    override val requiresBreakdownPeriod: Boolean = false
    override val key = "AddManualTx"
    override val widgetName = "Add Cash Transaction"
    override fun isEnabledByDefault(user: User) = false
    override fun additionalSettingDestination(user: User): Destination? {
        return null
    }
}
