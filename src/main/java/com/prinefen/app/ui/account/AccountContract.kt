/*
 * Declares the callbacks through which the account list reports selection, editing and
 * all-accounts requests to its host.
 */
package com.prinefen.app.ui.account

import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel

class AccountContract {

    interface AccountListListener {
        fun onAccountSelected(item: AccountViewModel)
        fun onAccountEditing(item: AccountViewModel)
        fun allAccountsSelected(uncategorised: Boolean)
    }

}
