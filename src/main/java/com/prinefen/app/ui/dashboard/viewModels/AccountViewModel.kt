/*
 * Turns an Account and a CurrencyFormatter into display strings for an account row. Each getter
 * recomputes its value from the account on every read, so nothing is cached.
 */
package com.prinefen.app.ui.dashboard.viewModels

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.models.daysBeforeDate
import java.util.Date

open class AccountViewModel(val account: Account, val cf: CurrencyFormatter) : ListItem {
    val title: String
        get() = account.title

    val amount: String
        get() = cf.formatCurrency(account.currentBalance)

    val lastUpdated: String
        get() {
            // Days are counted from the current time at each read. For example, 0 gives "Updated
            // today", 1 gives "Updated yesterday" and 5 gives "Updated 5 days ago".
            val daysAgo = Date().daysBeforeDate(account.currentBalanceDate)
            return if (daysAgo == 0) {
                "Updated today"
            } else if (daysAgo == 1) {
                "Updated yesterday"
            } else {
                "Updated $daysAgo days ago"
            }
        }

    val typeIcon: Int
        get() = account.type.icon

    override val viewType: Int
        get() = 1
}
