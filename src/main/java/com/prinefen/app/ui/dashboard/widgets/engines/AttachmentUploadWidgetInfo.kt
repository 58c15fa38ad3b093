/*
 * Settings entry for the attachment-upload widget. Its key "AttachmentUpload" is what
 * AttachmentUploadWidgetEngine returns as id. It is enabled by default for any user, needs no
 * breakdown period and has no additional settings destination.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object AttachmentUploadWidgetInfo : DashboardWidgetInfo {
    override val requiresBreakdownPeriod: Boolean = false
    override val key: String = "AttachmentUpload"
    override val widgetName: String = "Upload to Attachment Inbox"
    override fun isEnabledByDefault(user: User) = true
    override fun additionalSettingDestination(user: User): Destination? {
        return null
    }
}
