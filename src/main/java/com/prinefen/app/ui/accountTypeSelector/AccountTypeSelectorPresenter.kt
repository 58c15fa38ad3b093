/*
 * Supplies a fixed list of six account types in a set order. Each type is wrapped in a row model,
 * and the list is passed to the view as a Data state. A state is dropped, not queued, whenever the
 * view reports inactive, so fetchData must run again to show anything.
 */
package com.prinefen.app.ui.accountTypeSelector

import com.prinefen.app.models.AccountType
import com.prinefen.app.ui.accountTypeSelector.AccountTypeSelector.ViewState
import com.prinefen.app.ui.accountTypeSelector.AccountTypeSelector.ViewState.Data

class AccountTypeSelectorPresenter(private val view: AccountTypeSelector.View) : AccountTypeSelector.Presenter {

  override fun fetchData() {
    val accountTypes = arrayListOf(AccountType.BANK, AccountType.CREDITS, AccountType.CASH, AccountType.LOANS, AccountType.MORTGAGE, AccountType.STOCKS)

    val viewModels = accountTypes.map { AccountTypeViewModel(it) }

    val accountTypeSelectorViewModel = AccountTypeSelectorViewModel(viewModels)
    val viewState = Data(accountTypeSelectorViewModel)

    updateView(viewState)
  }

  private fun updateView(state: ViewState) {
    if (view.isActive()) {
      view.viewState = state
    }
  }
}
