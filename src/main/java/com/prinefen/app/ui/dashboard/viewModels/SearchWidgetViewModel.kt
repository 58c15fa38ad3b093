/*
 * Dashboard list item with no data, identified only by its fixed viewType.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.adapters.DashboardListItem

class SearchWidgetViewModel : DashboardListItem {
    override val viewType: Int get() {
        return 800
    }
}
