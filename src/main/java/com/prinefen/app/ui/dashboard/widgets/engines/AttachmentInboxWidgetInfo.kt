/*
 * Settings entry for the attachment-inbox widget. The key "AttachmentInbox" is the id
 * AttachmentInboxWidgetEngine reports. The widget is on by default for any user, needs no
 * breakdown period and has no extra settings destination.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object AttachmentInboxWidgetInfo : DashboardWidgetInfo {
    override val requiresBreakdownPeriod: Boolean = false
    override val key: String = "AttachmentInbox"
    override val widgetName: String = "View Attachment Inbox"
    override fun isEnabledByDefault(user: User) = true
    override fun additionalSettingDestination(user: User): Destination? {
        return null
    }
}
