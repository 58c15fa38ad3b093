/*
 * Describes the favourite budgets widget: it is enabled by default for every user and needs no
 * breakdown period. Unlike the other descriptors here, it points its additional settings at the
 * FavoriteBudgets destination for the given user.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object FavoriteBudgetWidgetInfo : DashboardWidgetInfo {
    override fun additionalSettingDestination(user: User): Destination {
        return Destination.FavoriteBudgets(user)
    }

    override fun isEnabledByDefault(user: User): Boolean = true

    override val key: String
        get() = "FavouriteBudgets"

    override val widgetName: String
        get() = "Favorite Budgets"

    override val requiresBreakdownPeriod: Boolean
        get() = false
}
