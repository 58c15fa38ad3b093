/*
 * Sums the base-currency balances of a list of transaction accounts on every read; an empty list
 * gives 0.0.
 */
package com.prinefen.app.models

import com.prinefen.app.data.source.models.TransactionAccount

data class NetWorthDetail(val txAccounts: ArrayList<TransactionAccount>) {

    val totalAmount: Double
        get() {
            var total = 0.0
            for (account in txAccounts) {
                total += account.currentBalanceBaseCurrency
            }
            return total
        }

}
