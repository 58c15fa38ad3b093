/*
 * Callback that reports which account type the user picked.
 */
package com.prinefen.app.adapters

import com.prinefen.app.models.AccountType

interface AccountTypeSelectorAdapterListener {
    fun accountTypeSelected(accountType: AccountType)
}
