/*
 * Supplies the attachment-inbox widget, which needs no fetched data. loadWidget creates a fresh
 * AttachmentInboxWidgetViewModel and calls back with Success immediately, before returning, so
 * this engine never reports Error. getDelegateAdapter maps view type 1_300 to the inbox delegate
 * adapter.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.AttachmentInboxWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.AttachmentInboxWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class AttachmentInboxWidgetEngine(
    override val user: User
) : DashboardWidgetEngine {
    override val id = AttachmentInboxWidgetInfo.key

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        val model = AttachmentInboxWidgetViewModel()
        callback(DashboardWidgetLoadResponse.Success(model))
    }

    override fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): Pair<Int, ViewTypeDelegateAdapter> {
        // Only clickListener is handed to the adapter; actionListener goes unused. 1_300 must
        // match the view type the model is rendered under.
        return 1_300 to AttachmentInboxWidgetDelegateAdapter(clickListener)
    }
}
