/*
 * Fixed set of screen states for the account list; Data and Editing carry a listing, and Error
 * carries a message.
 */
package com.prinefen.app.ui.account

sealed class AccountViewState {
    class Loading : AccountViewState()
    class Data(val viewModel: AccountListingViewModel) : AccountViewState()
    class Editing(val viewModel: AccountListingViewModel) : AccountViewState()
    class Empty : AccountViewState()
    class Error(val errorMessage: String) : AccountViewState()
}
