/*
 * Builds the budget summary widget. loadWidget asks DashboardRepository.fetchBudgetModel for the
 * user's budget. It turns an ApiResponse into a dashboard load response: a success value becomes a
 * DashboardBudgetSummaryViewModel, and a failure becomes an Error carrying the same exception.
 * getDelegateAdapter pairs view type 500 with the budgets delegate adapter.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.budgets.DashboardBudgetSummaryViewModel
import com.prinefen.app.ui.dashboard.adapters.BudgetsWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class BudgetSummaryWidgetEngine(
    override val user: User,
    private val dashboardRepository: DashboardRepository
) : DashboardWidgetEngine {

    override val id: String
        get() = BudgetSummaryWidgetInfo.key

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        // The callback fires from inside the repository reply, once for whichever branch matches.
        dashboardRepository.fetchBudgetModel(user) { response ->
            when (response) {
                is ApiResponse.Success -> {
                    val model = DashboardBudgetSummaryViewModel(response.value)
                    callback(DashboardWidgetLoadResponse.Success(model))
                }
                is ApiResponse.Failure -> {
                    // The repository's exception is passed through unchanged, so the caller sees
                    // the original cause rather than a generic message.
                    callback(DashboardWidgetLoadResponse.Error(response.exception))
                }
            }

        }
    }

    override fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): Pair<Int, ViewTypeDelegateAdapter> {
        // The budgets adapter is given only clickListener. 500 is this widget's view type among
        // the engines shown.
        return 500 to BudgetsWidgetDelegateAdapter(clickListener)
    }
}
