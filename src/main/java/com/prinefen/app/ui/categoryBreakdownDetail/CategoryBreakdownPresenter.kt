/*
 * Turns the repository's transaction breakdown for a user and period into screen states. The
 * public fetch hands off to a private overload, which asks the repository for data and wraps the
 * result, the highlighted category, a formatter for the user's base currency and the cached
 * accounts into a CategoryBreakdownViewModel. The public fetch then picks Empty or Data from that
 * view model and pushes it through updateView, which drops it if the view reports it is not
 * active.
 */
package com.prinefen.app.ui.categoryBreakdownDetail

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.CategoryBreakdownRepository
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.BreakdownPeriod
import timber.log.Timber

class CategoryBreakdownPresenter(val view: CategoryBreakdownContract.View,
                                 val user: User,
                                 private val categoryBreakdownRepository: CategoryBreakdownRepository = CategoryBreakdownRepository(),
                                 private val accountRepository: AccountRepository = AccountRepository()) : CategoryBreakdownContract.Presenter {

    override fun fetchSpendingBreakdown(period: BreakdownPeriod,
                                        bustCache: Boolean,
                                        highlightedCategory: Category?) {
        fetchSpendingBreakdown(period, bustCache, highlightedCategory) { result ->
            val viewModel = result as CategoryBreakdownViewModel

            when {
                // Empty is chosen when the view model's expenses list has no entries; any other
                // result becomes Data.
                viewModel.expenses.isEmpty() -> updateView(CategoryBreakdownContract.ViewState.Empty(viewModel))
                else -> updateView(CategoryBreakdownContract.ViewState.Data(viewModel))
            }
        }

    }

    override fun getAccounts(): List<Account> = accountRepository.getCachedAccounts()

    private fun fetchSpendingBreakdown(breakdownPeriod: BreakdownPeriod,
                                       bustCache: Boolean,
                                       highlightedCategory: Category?,
                                       callback: (ListItem) -> Unit) {

        // bustCache is passed straight through, so the repository decides whether cached data may
        // answer the call.
        categoryBreakdownRepository.transactionBreakdown(user, bustCache, breakdownPeriod) { result ->
            if (result.isEmpty()) {
                Timber.d("No data inside CategoryBreakdown")
            }

            // Accounts come from the account cache as it is when the result arrives, not as it was
            // when the fetch started.
            val vm = CategoryBreakdownViewModel(result, highlightedCategory, CurrencyService.getFormatter(user.base_currency_code ), false, getAccounts())

            callback(vm)
        }
    }

    /**
     * States that arrive after the fragment has lost its view are logged and dropped, so the
     * fragment never touches a missing view.
     */
    private fun updateView(state: CategoryBreakdownContract.ViewState) {
        Timber.i("Updating View with new state")
        when {
            view.isActive() -> view.viewState = state
            else -> Timber.d("View not attached")
        }
    }
}
