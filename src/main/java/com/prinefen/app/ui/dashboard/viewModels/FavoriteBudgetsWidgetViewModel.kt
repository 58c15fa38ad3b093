/*
 * Dashboard list item that holds the favourite budget view models, marked by a fixed viewType of
 * 1400.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.ui.budgets.BudgetViewModel

data class FavoriteBudgetsWidgetViewModel(val budgets: ArrayList<BudgetViewModel>) : DashboardListItem {
    override val viewType: Int get() {
        return 1400
    }
}
