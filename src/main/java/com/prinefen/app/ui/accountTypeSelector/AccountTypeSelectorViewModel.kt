/*
 * Wraps the ordered rows that the fragment's adapter displays.
 */
package com.prinefen.app.ui.accountTypeSelector

data class AccountTypeSelectorViewModel(val values: List<AccountTypeViewModel>)
