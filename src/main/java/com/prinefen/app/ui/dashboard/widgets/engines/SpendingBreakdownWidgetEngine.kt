/*
 * Loads the spending breakdown widget by fetching the breakdown for the user under this widget's
 * key. It then builds a DashboardCategoryBreakdownViewModel from the user's base-currency
 * formatter, the cached accounts and the last highlighted category. lastHighlightedCategory is
 * public mutable state read on every load, so whatever a caller stores there is applied again when
 * the widget reloads.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.categoryBreakdownDetail.DashboardCategoryBreakdownViewModel
import com.prinefen.app.ui.dashboard.adapters.SpendingBreakdownWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class SpendingBreakdownWidgetEngine(
    override val user: User,
    private val dashboardRepository: DashboardRepository,
    private val accountRepository: AccountRepository = AccountRepository(),
    var lastHighlightedCategory: Category? = null
) : DashboardWidgetEngine {
    override val id: String
        get() = SpendingBreakdownWidgetInfo.key

    override fun getDelegateAdapter(clickListener: DashboardAdapter.OnItemClickListener, actionListener: DashboardAdapter.OnActionListener): Pair<Int, ViewTypeDelegateAdapter> {
        // Unlike the net worth, recent transactions, search and tell-a-friend engines, this
        // adapter also receives the action listener; the integer here is 700.
        return Pair(700, SpendingBreakdownWidgetDelegateAdapter(clickListener, actionListener))
    }

    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        // id is passed as the breakdown key, which is SpendingBreakdownWidgetInfo.key; only a
        // Success response is ever sent to callback.
        dashboardRepository.fetchSpendingBreakdown(user, id) {
            val viewModel = DashboardCategoryBreakdownViewModel(
                    it!!, lastHighlightedCategory, CurrencyService.getFormatter(user.base_currency_code), false, accountRepository.getCachedAccounts().toList()
            )
            // Sets the view model's highlightedCategory to the same category given to its
            // constructor.
            viewModel.highlightedCategory = lastHighlightedCategory
            callback(DashboardWidgetLoadResponse.Success(viewModel))
        }
    }
}
