package com.prinefen.app.ui.accountTypeSelector

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.models.AccountType

/**
 * One list row per account type. As a data class, equality follows the account type.
 */
data class AccountTypeViewModel(val accountType: AccountType) : ListItem {

  override val viewType: Int get() {
    // Adapter view type for account type rows
    return 16
  }
}
