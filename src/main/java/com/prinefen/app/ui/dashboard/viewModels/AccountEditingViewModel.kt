/*
 * Account row for editing mode that adds a mutable order position and reports view type 17 instead
 * of 1.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.source.models.Account

class AccountEditingViewModel(var order: Int, account: Account, cf: CurrencyFormatter) : AccountViewModel(account, cf) {
    override val viewType: Int
        get() = 17
}
