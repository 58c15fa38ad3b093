/*
 * Loads the tell-a-friend widget by fetching the user from DashboardRepository and deriving a
 * TellAFriendState from that fetched user, not from the engine's user field. A null user yields an
 * Error response; otherwise the state is wrapped in a TellAFriendWidgetViewModel and sent as a
 * Success.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.TellAFriendState
import com.prinefen.app.ui.dashboard.adapters.TellAFriendWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.TellAFriendWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class TellAFriendWidgetEngine(
    override val user: User,
    private val dashboardRepository: DashboardRepository
) : DashboardWidgetEngine {
    override val id: String
        get() = TellAFriendWidgetInfo.key

    override fun getDelegateAdapter(clickListener: DashboardAdapter.OnItemClickListener, actionListener: DashboardAdapter.OnActionListener): Pair<Int, ViewTypeDelegateAdapter> {
        // Pairs the integer 1600 with an adapter built from the click listener alone.
        return Pair(1600, TellAFriendWidgetDelegateAdapter(clickListener))
    }

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        dashboardRepository.fetchUser { cResponseUser ->
            if (cResponseUser != null) {
                callback(DashboardWidgetLoadResponse.Success(TellAFriendWidgetViewModel(TellAFriendState.getState(cResponseUser))))
            } else {
                // Error here is kotlin.Error, the same class as the java.lang.Error used by
                // RecentTxsWidgetEngine.
                callback(DashboardWidgetLoadResponse.Error(Error("Error fetching user")))
            }
        }
    }
}
