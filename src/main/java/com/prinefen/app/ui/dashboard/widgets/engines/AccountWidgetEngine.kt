/*
 * Builds the accounts widget for the dashboard. loadWidget calls DashboardRepository.fetchAccounts
 * with 5 and the user. It wraps each returned account in an AccountViewModel with a currency
 * formatter, then reports exactly one Success or Error through the callback. getDelegateAdapter
 * pairs view type 200 with the adapter that draws the resulting model.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.AccountWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel
import com.prinefen.app.ui.dashboard.viewModels.AccountsWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class AccountWidgetEngine(
    override val user: User,
    private val dashboardRepository: DashboardRepository
) : DashboardWidgetEngine {

    override val id = AccountWidgetInfo.key
    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        // The callback runs inside the repository's reply, so it fires when the repository replies
        // and not necessarily before loadWidget returns.
        dashboardRepository.fetchAccounts(5, user) { result ->
            if (result == null) {
                // A null result is the only failure signal here, and it is reported as a generic
                // Error.
                callback(DashboardWidgetLoadResponse.Error(Error("Error fetching accounts")))
            } else {
                // Each account gets a formatter chosen by its own currencyCode, so accounts in
                // different currencies format independently. An empty list still yields a Success
                // with an empty model.
                val accountViewModels =
                    result.map { AccountViewModel(it, CurrencyService.getFormatter(it.currencyCode)) }

                val model = AccountsWidgetViewModel(ArrayList(accountViewModels))
                callback(DashboardWidgetLoadResponse.Success(model))
            }
        }
    }

    override fun getDelegateAdapter(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): Pair<Int, ViewTypeDelegateAdapter> {
        // Among the engines shown, each pairs a different view type with its adapter: 200, 500,
        // 1_000, 1_200, 1_300 and 1_500.
        return 200 to AccountWidgetDelegateAdapter(clickListener)
    }
}
