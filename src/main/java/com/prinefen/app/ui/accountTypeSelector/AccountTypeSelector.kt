/*
 * Defines the contract for the account type picker: the view renders one of four ViewState kinds,
 * the listener receives the chosen type or a cancel, and the presenter loads the data.
 */
package com.prinefen.app.ui.accountTypeSelector

import com.prinefen.app.models.AccountType

class AccountTypeSelector {

  sealed class ViewState {
    class Data(val viewModel: AccountTypeSelectorViewModel) : ViewState()

    class Loading : ViewState()

    class Empty : ViewState()

    class Error(val errorMessage: String) : ViewState()
  }

  interface View {
    var viewState: ViewState

    fun setActive(isActive: Boolean)

    fun isActive(): Boolean
  }

  interface Listener {
    fun accountTypeSelected(accountType: AccountType)

    fun cancel()
  }

  interface Presenter {
    fun fetchData()
  }
}
