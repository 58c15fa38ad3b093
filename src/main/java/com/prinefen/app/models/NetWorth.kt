/*
 * Splits every transaction account under the given accounts into assets (positive current balance)
 * and liabilities (zero or negative), and wraps each group in a NetWorthDetail that sums it. All
 * values are recomputed on each property read.
 */
package com.prinefen.app.models

import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.TransactionAccount

data class NetWorth(private val accounts: ArrayList<Account>) {

    val totalAmount: Double
        get() {
            // Liabilities hold non-positive amounts, so adding them lowers the total;
            // base-currency sums of 500 and -200 give 300. The split tests currentBalance, but the
            // totals sum currentBalanceBaseCurrency.
            return this.assets.totalAmount + this.liability.totalAmount
        }

    val assets: NetWorthDetail
        get() {
            val assetAccounts = ArrayList<TransactionAccount>()
            for (account in accounts) {
                for (transactionAccount in account.transactionAccounts) {
                    if (transactionAccount.currentBalance > 0) {
                        assetAccounts.add(transactionAccount)
                    }
                }
            }

            return NetWorthDetail(ArrayList(assetAccounts))
        }

    val liability: NetWorthDetail
        get() {
            val liabilityAccounts = ArrayList<TransactionAccount>()
            for (account in accounts) {
                for (transactionAccount in account.transactionAccounts) {
                    // A balance of exactly zero lands here, never in assets.
                    if (transactionAccount.currentBalance <= 0) {
                        liabilityAccounts.add(transactionAccount)
                    }
                }
            }

            return NetWorthDetail(ArrayList(liabilityAccounts))
        }


}
