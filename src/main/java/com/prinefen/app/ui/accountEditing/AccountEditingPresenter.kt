/*
 * Saves the edited account through the repository and reports progress to the view as states.
 * saveAccount first shows Loading, then converts the view model to an Account and sends it as an
 * update. The repository callback turns success into Saved and either kind of failure into Error
 * with a message. Every state goes through updateView, which drops it when the view reports it is
 * inactive.
 */
package com.prinefen.app.ui.accountEditing

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.source.api.AccountDataSource
import com.prinefen.app.data.source.models.Account

/**
 * The repository can be passed in; otherwise a new AccountRepository is created.
 */
class AccountEditingPresenter constructor(
        private val view: AccountEditing.View,
        private val accountRepo: AccountRepository = AccountRepository()
) : AccountEditing.Presenter {

    override fun saveAccount(viewModel: AccountEditing.ViewModel) {
        updateView(AccountEditing.ViewState.Loading())
        updateAccount(viewModel.convertToAccount())
    }

    private fun updateAccount(account: Account) {
        accountRepo.updateAccount(account, object : AccountDataSource.SaveAccountCallback {
            override fun onAccountSaved(account: Account) {
                updateView(AccountEditing.ViewState.Saved(account))
            }

            override fun onServerError(t: Throwable) {
                // Uses the throwable's localized message when there is one, otherwise a generic
                // retry message.
                updateView(AccountEditing.ViewState.Error(t.localizedMessage
                        ?: "An unknown error occurred. Please try again."))
            }

            // A null message from the data source is replaced with a generic message that points
            // to support.
            override fun onDataNotAvailable(message: String?) {
                updateView(AccountEditing.ViewState.Error(message
                        ?: "An unknown error occurred. Please contact support for more information"))
            }
        })
    }

    private fun updateView(state: AccountEditing.ViewState) {
        if (view.isActive()) {
            view.viewState = state
        }
    }
}
