/*
 * Loads a user's accounts through AccountRepository, turns them into AccountViewState values for
 * AccountView, and saves a new account order. fetchAccounts drops the net worth account and then
 * picks Empty, Editing or Data. Editing holds indexed editing view models, and updateAccountOrder
 * takes these back. updateAccountOrder shows Loading, then sends the edited order plus any cached
 * accounts left out of it. Every state goes through updateView, which ignores states while the
 * view is inactive.
 */
package com.prinefen.app.ui.account

import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.source.api.AccountDataSource
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.viewModels.AccountEditingViewModel
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel
import timber.log.Timber

class AccountPresenter(
    private val user: User,
    private val view: AccountView,
    private val accountRepository: AccountRepository = AccountRepository()
) {

    /**
     * editingMode picks between AccountEditingViewModel items, the type updateAccountOrder takes
     * back, and plain AccountViewModel items; each item gets a formatter for its own account's
     * currency code.
     */
    fun fetchAccounts(editingMode: Boolean = false) {
        accountRepository.getUsersAccounts(user.id, object : AccountDataSource.FetchAccountsCallback {
            override fun onServerError(e: Throwable) = updateView(AccountViewState.Error(e.localizedMessage ?: "Something went wrong"))

            override fun onDataNotAvailable(message: String?) = updateView(AccountViewState.Error(message ?: "Something went wrong"))

            override fun onAccountsLoaded(accounts: List<Account>) {
                // Leave out the net worth account
                val facts = accounts.filter { !it.isNetWorth }
                // Empty is chosen both for no accounts and for a list that holds only the net
                // worth account.
                if (facts.isEmpty()) {
                    updateView(AccountViewState.Empty())
                    return
                }
                if (editingMode) {
                    // Indexes count only the kept accounts: for [net worth, A, B], A gets 0 and B
                    // gets 1.
                    val items = facts.withIndex().map {
                        AccountEditingViewModel(it.index, it.value, CurrencyService.getFormatter(it.value.currencyCode))
                    }
                    updateView(AccountViewState.Editing(AccountListingViewModel(ArrayList(items))))
                } else {
                    val items = facts.map {
                        AccountViewModel(it, CurrencyService.getFormatter(it.currencyCode))
                    }
                    updateView(AccountViewState.Data(AccountListingViewModel(ArrayList(items))))
                }
            }
        })
    }

    fun updateAccountOrder(viewModels: List<AccountEditingViewModel>, completion: () -> Unit) {
        updateView(AccountViewState.Loading())
        val accounts = viewModels.map { it.account }.toMutableList()
        // Append cached accounts that are not in the edited list, such as the net worth account
        accounts.addAll(accountRepository.getCachedAccounts().filter {
            !accounts.contains(it)
        })
        accountRepository.updateAccountOrdering(user.id, accounts, object : AccountDataSource.FetchAccountsCallback {
            // On success no view state is set here; the caller's completion runs instead.
            override fun onAccountsLoaded(accounts: List<Account>) = completion()

            override fun onDataNotAvailable(message: String?) = updateView(AccountViewState.Error(message ?: "Something went wrong"))

            override fun onServerError(e: Throwable) = updateView(AccountViewState.Error(e.localizedMessage ?: "Something went wrong"))
        })
    }

    /**
     * Repository callbacks can arrive after the view goes inactive; such states are logged and
     * dropped, not kept for later.
     */
    private fun updateView(state: AccountViewState) {
        if (view.isActive()) {
            view.viewState = state
        } else {
            Timber.d("View not attached")
        }
    }
}
