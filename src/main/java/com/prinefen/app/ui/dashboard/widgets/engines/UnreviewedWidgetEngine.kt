/*
 * Loads the unreviewed-count dashboard widget for one user. loadWidget asks the repository for the
 * count, wraps it in an UnreviewedWidgetViewModel and passes it to the callback as a success.
 * getDelegateAdapter pairs a view-type number with the adapter that draws the widget. The id ties
 * this engine to UnreviewedWidgetInfo through its key.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.UnreviewedWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.UnreviewedWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class UnreviewedWidgetEngine(
        override val user: User,
        private val dashboardRepository: DashboardRepository
) : DashboardWidgetEngine {
    override val id: String
        get() = UnreviewedWidgetInfo.key

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        // The callback runs only inside the repository's reply, and its result is always Success,
        // because no failure response is built here.
        dashboardRepository.fetchUnreviewedCount(user) { count ->
            val viewModel = UnreviewedWidgetViewModel(count)
            callback(DashboardWidgetLoadResponse.Success(viewModel))
        }
    }

    override fun getDelegateAdapter(clickListener: DashboardAdapter.OnItemClickListener, actionListener: DashboardAdapter.OnActionListener): Pair<Int, ViewTypeDelegateAdapter> {
        // 400 is the view-type number returned with the adapter. Only clickListener is handed on,
        // and actionListener goes unused.
        return 400 to UnreviewedWidgetDelegateAdapter(clickListener)
    }
}
