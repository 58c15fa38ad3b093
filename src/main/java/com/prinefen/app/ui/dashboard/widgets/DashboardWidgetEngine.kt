package com.prinefen.app.ui.dashboard.widgets

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.source.models.User

/**
 * id is the key getEngineByKey matches on, so it must equal the key of a widget that can be
 * requested, or that lookup throws.
 */
interface DashboardWidgetEngine {
    val id: String
    val user : User

    /**
     * Get the relevant view type delegate adapter for click handling
     */
    fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ) : Pair<Int, ViewTypeDelegateAdapter>

    /**
     * Fetch the relevant data into a shape that can be consumed by the adapter
     */
    fun loadWidget(callback: ((DashboardWidgetLoadResponse) -> Unit))
}
