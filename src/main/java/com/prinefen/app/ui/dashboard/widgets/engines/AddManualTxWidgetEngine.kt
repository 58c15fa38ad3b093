/*
 * Supplies the add-cash-transaction widget, which loads no data. loadWidget builds an empty
 * AddManualTxWidgetViewModel and calls back with Success before returning, and never with Error.
 * getDelegateAdapter ties view type 1_000 to the adapter that renders that model.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.AddManualTxWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.AddManualTxWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class AddManualTxWidgetEngine(
    override val user: User
) : DashboardWidgetEngine {

    override val id = AddManualTxWidgetInfo.key
    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        val model = AddManualTxWidgetViewModel()
        callback(DashboardWidgetLoadResponse.Success(model))
    }

    override fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): Pair<Int, ViewTypeDelegateAdapter> {
        // Only clickListener reaches the adapter; actionListener is accepted for the interface but
        // not passed on.
        return 1_000 to AddManualTxWidgetDelegateAdapter(clickListener)
    }
}
