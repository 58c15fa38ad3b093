/*
 * Wraps a mutable list of account view models for one listing.
 */
package com.prinefen.app.ui.account

import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel
import java.util.ArrayList

data class AccountListingViewModel(val accounts: ArrayList<AccountViewModel>)
