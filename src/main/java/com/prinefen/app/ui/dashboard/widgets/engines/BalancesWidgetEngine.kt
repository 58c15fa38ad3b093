/*
 * Builds the balances widget. loadWidget asks DashboardRepository.fetchBalances for the balances,
 * then wraps them with the user in a BalancesViewModel and reports Success through the callback.
 * getDelegateAdapter ties view type 1_500 to the balances delegate adapter.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.balancesDetail.BalancesViewModel
import com.prinefen.app.ui.dashboard.adapters.BalancesWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class BalancesWidgetEngine(
    override val user: User,
    private val dashboardRepository: DashboardRepository
) : DashboardWidgetEngine {

    /**
     * A getter rather than a stored value, but it returns the same constant key on every read.
     */
    override val id: String
        get() = BalancesWidgetInfo.key

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        // A null reply becomes an empty list, so this engine always calls back with Success and
        // never with Error. An empty balances widget is shown instead of a failure.
        dashboardRepository.fetchBalances { balances ->
            val model = BalancesViewModel(user, balances ?: emptyList())
            callback(DashboardWidgetLoadResponse.Success(model))
        }
    }

    override fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): Pair<Int, ViewTypeDelegateAdapter> {
        return 1_500 to BalancesWidgetDelegateAdapter(clickListener)
    }
}
