/*
 * Stateless dashboard item identified only by its view type, 1000.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.adapters.DashboardListItem

class AddManualTxWidgetViewModel : DashboardListItem {
    override val viewType: Int
        get() = 1000
}
