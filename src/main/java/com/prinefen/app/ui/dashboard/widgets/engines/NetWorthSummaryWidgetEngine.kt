/*
 * Builds the net worth dashboard widget. Its id comes from NetworthSummaryWidgetInfo.key, and its
 * delegate adapter is built from the click listener. loadWidget passes the repository's net worth
 * response through the when on ApiResponse and into the caller's callback as a widget load result.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.NetWorthWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse
import com.prinefen.app.ui.netWorth.DashboardNetWorthViewModel

class NetWorthSummaryWidgetEngine(
    override val user: User,
    private val dashboardRepository: DashboardRepository
) : DashboardWidgetEngine {
    override val id: String
        get() = NetworthSummaryWidgetInfo.key

    override fun getDelegateAdapter(clickListener: DashboardAdapter.OnItemClickListener, actionListener: DashboardAdapter.OnActionListener): Pair<Int, ViewTypeDelegateAdapter> {
        // Pairs the integer 600 with the adapter; only the click listener is passed on, not the
        // action listener.
        return Pair(600, NetWorthWidgetDelegateAdapter(clickListener))
    }

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        // callback runs inside the repository's callback, once per repository response; a Failure
        // forwards its exception unchanged as an Error.
        dashboardRepository.fetchNetWorth(user) { response ->
            when (response) {
                is ApiResponse.Success -> {
                    val viewModel = DashboardNetWorthViewModel(response.value)
                    callback(DashboardWidgetLoadResponse.Success(viewModel))
                }
                is ApiResponse.Failure -> callback(DashboardWidgetLoadResponse.Error(response.exception))
            }
        }
    }
}
