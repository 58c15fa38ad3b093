/*
 * Describes the Tell-a-Friend dashboard widget, which is on by default for every user, needs no
 * breakdown period and offers no extra settings screen.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.data.source.models.User
import com.prinefen.app.router.Destination
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetInfo

object TellAFriendWidgetInfo : DashboardWidgetInfo {
    /**
     * The key is separate from the display name in widgetName.
     */
    override val key: String
        get() = "TellAFriend"
    override val widgetName: String
        get() = "Tell-a-Friend"
    override val requiresBreakdownPeriod: Boolean
        get() = false

    override fun isEnabledByDefault(user: User): Boolean = true
    override fun additionalSettingDestination(user: User): Destination? = null
}
