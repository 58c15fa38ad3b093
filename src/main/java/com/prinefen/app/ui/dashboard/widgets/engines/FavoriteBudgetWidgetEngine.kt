/*
 * Builds the favourite budgets widget by combining two repositories. The dashboard repository
 * supplies the user's favourite budgets, and the category repository's node store supplies the
 * category node that each BudgetViewModel needs. The resulting list is wrapped in a
 * FavoriteBudgetsWidgetViewModel and passed to the callback as a success. getDelegateAdapter
 * provides the matching adapter.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.budgets.BudgetViewModel
import com.prinefen.app.ui.dashboard.adapters.FavoriteBudgetsWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.FavoriteBudgetsWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class FavoriteBudgetWidgetEngine(
    override val user: User,
    private val dashboardRepository: DashboardRepository,
    val categoryRepository: CategoryRepository
) : DashboardWidgetEngine {
    override val id: String
        get() = FavoriteBudgetWidgetInfo.key

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        dashboardRepository.fetchFavoriteBudgets(user) { favoriteBudgets ->
            val viewModels = favoriteBudgets!!.mapNotNull { budget ->
                categoryRepository.nodeStore.getNode(budget.category.id)?.let {
                    BudgetViewModel(budget, it)
                }
            }

            val widget = FavoriteBudgetsWidgetViewModel(ArrayList(viewModels))
            callback(DashboardWidgetLoadResponse.Success(widget))
        }
    }

    override fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): Pair<Int, ViewTypeDelegateAdapter> {
        return Pair(1400, FavoriteBudgetsWidgetDelegateAdapter(
            clickListener
        )
        )
    }
}
