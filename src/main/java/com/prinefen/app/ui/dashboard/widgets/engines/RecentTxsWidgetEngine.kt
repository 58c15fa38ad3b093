/*
 * Loads the recent transactions widget by fetching the user's transactions and keeping the first
 * five. Each kept transaction is bound with its account into TxViewData, and the list is wrapped
 * in a RecentTxsWidgetViewModel. A null transaction list becomes an Error response instead.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.TxViewData
import com.prinefen.app.ui.dashboard.adapters.RecentTxsWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.RecentTxsWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class RecentTxsWidgetEngine(
    override val user: User,
    private val dashboardRepository: DashboardRepository,
    private val accountRepository: AccountRepository = AccountRepository()
) : DashboardWidgetEngine {
    override val id: String
        get() = RecentTxsWidgetInfo.key

    override fun getDelegateAdapter(clickListener: DashboardAdapter.OnItemClickListener, actionListener: DashboardAdapter.OnActionListener): Pair<Int, ViewTypeDelegateAdapter> {
        return Pair(1100, RecentTxsWidgetDelegateAdapter(clickListener))
    }

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        dashboardRepository.fetchTransactions(user) {
            if (it != null) {
                // take(5) keeps list order and yields fewer items when the list is shorter: three
                // transactions give three rows, and an empty list gives a Success with no rows.
                // getAccountForTx is called once per kept transaction.
                val viewDatas = it.take(5).map { tx -> TxViewData.bind(tx, accountRepository.getAccountForTx(tx)) }
                val viewModel = RecentTxsWidgetViewModel(ArrayList(viewDatas))
                callback(DashboardWidgetLoadResponse.Success(viewModel))
            } else {
                // Null is the only failure signal here, so the error carries a fixed message
                // rather than a cause.
                callback(DashboardWidgetLoadResponse.Error(java.lang.Error("Error fetching transactions")))
            }
        }
    }
}
