/*
 * Stateless dashboard item identified only by its view type, 1200.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.adapters.DashboardListItem

class AttachmentUploadWidgetViewModel   () : DashboardListItem {
    override val viewType: Int
        get() = 1200
}
