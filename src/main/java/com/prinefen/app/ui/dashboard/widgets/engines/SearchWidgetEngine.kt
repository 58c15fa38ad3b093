/*
 * Supplies the transaction search widget, which needs no data: loadWidget calls back at once with
 * a fresh SearchWidgetViewModel and never reports an error.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.SearchWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.SearchWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class SearchWidgetEngine(override val user: User) : DashboardWidgetEngine {
    override val id: String
        get() = SearchWidgetInfo.key

    override fun getDelegateAdapter(clickListener: DashboardAdapter.OnItemClickListener, actionListener: DashboardAdapter.OnActionListener): Pair<Int, ViewTypeDelegateAdapter> {
        // Pairs the integer 800 with an adapter built from the click listener alone.
        return Pair(800, SearchWidgetDelegateAdapter(clickListener))
    }

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        // Runs synchronously, so the callback has fired before loadWidget returns.
        callback(DashboardWidgetLoadResponse.Success(SearchWidgetViewModel()))
    }
}
