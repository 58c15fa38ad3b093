/*
 * Builds the uncategorised-count dashboard widget. loadWidget asks the dashboard repository for
 * the user's categorised count, wraps it in a CategoriseWidgetViewModel and passes that to the
 * callback as a success. getDelegateAdapter supplies the adapter that renders the widget. The
 * engine's id is read from CategoriseWidgetInfo, so the engine and its descriptor share one key.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.CategoriseWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.CategoriseWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class CategoriseWidgetEngine(
    override val user: User,
    private val dashboardRepository: DashboardRepository
) : DashboardWidgetEngine {
    override val id: String
        get() = CategoriseWidgetInfo.key

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        // Success is reported from inside the repository's callback, so this method itself reports
        // nothing before the repository replies.
        dashboardRepository.fetchCategorisedCount(user) { count ->
            val widget = CategoriseWidgetViewModel(count)
            callback(DashboardWidgetLoadResponse.Success(widget))
        }
    }

    override fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): Pair<Int, ViewTypeDelegateAdapter> {
        return Pair(
            300,
            CategoriseWidgetDelegateAdapter(clickListener)
        )
    }
}
