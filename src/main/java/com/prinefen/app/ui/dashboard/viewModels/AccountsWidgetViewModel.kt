/*
 * Dashboard widget item that carries the account rows to show, with view type 200.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.adapters.DashboardListItem

data class AccountsWidgetViewModel(val accounts: ArrayList<AccountViewModel>) : DashboardListItem  {
    override val viewType: Int
        get() = 200
}
