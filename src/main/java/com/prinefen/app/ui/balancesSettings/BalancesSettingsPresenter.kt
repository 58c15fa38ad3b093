/*
 * Connects the balances settings view to the account and balances repositories.
 * fetchBalanceSettings turns the cached accounts and the hidden account ids into an active-status
 * map and month counts. saveBalanceSettings reverses that map into a list of hidden ids. Both
 * methods report through view states, which are dropped whenever the view is not attached.
 */
package com.prinefen.app.ui.balancesSettings

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.BalancesRepository
import com.prinefen.app.data.source.models.Account

/**
 * The repositories default to new instances, but others can be passed in.
 */
class BalancesSettingsPresenter(private val view: BalancesSettings.View,
                                private val accountRepository: AccountRepository =
                                AccountRepository(),
                                private val balancesRepository: BalancesRepository =
                                BalancesRepository()) : BalancesSettings.Presenter {

    override fun fetchBalanceSettings() {
        val accounts = accountRepository.getCachedAccounts()

        val hiddenBalanceAccountIds = balancesRepository.hiddenBalanceAccountIds

        val accountActiveStatuses: HashMap<Account, Boolean> = HashMap()
        accounts.forEach { account ->
            val isHidden = hiddenBalanceAccountIds.contains(account.id)
            accountActiveStatuses[account] = !isHidden
        }

        val numberOfMonthsBefore = balancesRepository.getMonthsBeforeToday()
        val numberOfMonthsAfter = balancesRepository.getMonthsAfterToday()

        val viewModel = BalancesSettingsViewModel(
                accountActiveStatuses,
                numberOfMonthsBefore,
                numberOfMonthsAfter)

        updateView(BalancesSettings.ViewState.Data(viewModel))
    }

    override fun saveBalanceSettings(vm: BalancesSettingsViewModel) {
        // Loading is pushed first; Saved follows once the repository call returns, and the
        // fragment then finishes its activity.
        updateView(BalancesSettings.ViewState.Loading())

        balancesRepository.saveBalanceSettings(
                vm.accountActiveStatuses.filter { !it.value }.map { it.key.id },
                vm.numberOfMonthsBefore,
                vm.numberOfMonthsAfter)

        updateView(BalancesSettings.ViewState.Saved())
    }

    private fun updateView(state: BalancesSettings.ViewState) {
        // When the view is not attached, the state is discarded rather than applied to a detached
        // fragment.
        if (view.isActive) { view.viewState = state }
    }

}
