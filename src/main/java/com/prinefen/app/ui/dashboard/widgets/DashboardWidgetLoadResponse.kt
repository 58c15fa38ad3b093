/*
 * The result passed to a widget's loadWidget callback: either an item to display or the failure.
 */
package com.prinefen.app.ui.dashboard.widgets

import com.prinefen.app.adapters.DashboardListItem

sealed class DashboardWidgetLoadResponse {
    class Success(val viewModel: DashboardListItem): DashboardWidgetLoadResponse()

    class Error(val error: Throwable) : DashboardWidgetLoadResponse()
}
