/*
 * Produces the current-date dashboard widget without any repository. loadWidget stamps a
 * CurrentDateViewModel with the moment of the call and the engine's user, then hands it straight
 * to the callback. The id comes from CurrentDateWidgetInfo, and getDelegateAdapter pairs the
 * integer with a DateDelegateAdapter.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.DateDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.CurrentDateViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

import java.util.Date

class CurrentDateWidgetEngine(override val user: User) : DashboardWidgetEngine {

    override val id: String
        get() = CurrentDateWidgetInfo.key

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        // Date() is taken again on every load, so a reload is what refreshes the shown date.
        val widget = CurrentDateViewModel(Date(), user)
        callback(DashboardWidgetLoadResponse.Success(widget))
    }

    override fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): Pair<Int, ViewTypeDelegateAdapter> {
        return Pair(100, DateDelegateAdapter(clickListener))
    }
}
