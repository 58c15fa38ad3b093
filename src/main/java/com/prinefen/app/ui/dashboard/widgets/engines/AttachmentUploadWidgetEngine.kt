/*
 * Supplies the attachment-upload widget without fetching anything. loadWidget creates a new
 * AttachmentUploadWidgetViewModel and delivers it as Success immediately, before returning, so no
 * Error path exists. getDelegateAdapter links view type 1_200 to the upload delegate adapter.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.AttachmentUploadWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.AttachmentUploadWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class AttachmentUploadWidgetEngine(
    override val user: User
) : DashboardWidgetEngine {
    override val id = AttachmentUploadWidgetInfo.key

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        val model = AttachmentUploadWidgetViewModel()
        callback(DashboardWidgetLoadResponse.Success(model))
    }

    override fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): Pair<Int, ViewTypeDelegateAdapter> {
        // The adapter receives only clickListener; actionListener is accepted for the interface
        // but ignored. View type 1_200 differs from every other engine shown.
        return 1_200 to AttachmentUploadWidgetDelegateAdapter(clickListener)
    }
}
