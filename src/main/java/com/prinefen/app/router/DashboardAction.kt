/*
 * Actions the dashboard sends when the user changes the spending breakdown's period or picks a
 * category.
 */
package com.prinefen.app.router

import com.prinefen.app.data.source.models.Category
import com.prinefen.app.models.BreakdownPeriod

sealed class DashboardAction {

    data class SpendingPeriodChanged(
        val period: BreakdownPeriod
    ) : DashboardAction()

    data class SpendingPeriodCategoryChange(
        val category: Category
    ) : DashboardAction()
}
