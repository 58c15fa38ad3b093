/*
 * Defines the account contract that callers use without seeing where the data comes from. Writes
 * and list loads report asynchronously through SaveAccountCallback or FetchAccountsCallback. Each
 * of these has a success method, onServerError for a thrown failure and onDataNotAvailable with an
 * optional message. updateAccountBalance instead reports through a Result lambda. The methods
 * under the Cache heading return synchronously, and most of them return nullable values where an
 * account or list may be absent.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.TransactionAccount
import com.prinefen.app.models.AccountType
import java.util.ArrayList
import java.util.Date

interface AccountDataSource {

    interface SaveAccountCallback {
        fun onAccountSaved(account: Account)

        fun onServerError(t: Throwable)

        fun onDataNotAvailable(message: String?)
    }

    interface FetchAccountsCallback {
        fun onAccountsLoaded(accounts: List<Account>)

        fun onServerError(e: Throwable)

        fun onDataNotAvailable(message: String?)
    }

    /**
     * Takes an opening balance, yet PrineFenApi.createAccount has no balance field; the only API
     * call that takes a starting balance is updateTransactionAccount.
     */
    fun createAccount(userId: Int,
                      institutionId: Int,
                      title: String,
                      openingBalance: Double,
                      currencyCode: String,
                      type: AccountType,
                      callback: SaveAccountCallback
    )

    /**
     * Same inputs as createAccount but without an AccountType argument.
     */
    fun createCashAccount(userId: Int,
                          institutionId: Int,
                          title: String,
                          openingBalance: Double,
                          currencyCode: String,
                          callback: SaveAccountCallback)

    fun getUsersAccounts(userId: Int, callback: FetchAccountsCallback)

    fun updateAccount(account: Account, callback: SaveAccountCallback)

    /**
     * Works on a transaction account id rather than an account id, and answers with the updated
     * TransactionAccount wrapped in Result instead of a callback interface.
     */
    fun updateAccountBalance(txAccountId: Int, newOpeningBalance: Double, startingBalanceDate: Date, callback: (Result<TransactionAccount>) -> Unit)

    fun updateAccountOrdering(userId: Int, accounts: List<Account>, callback: FetchAccountsCallback)

    // Cache
    fun getCachedAccounts(): ArrayList<Account>?

    fun getCachedCashAccounts(): ArrayList<Account>

    fun top(n: Int): ArrayList<Account>?

    fun getAccountForTx(tx: Transaction): Account?

    fun getAccountFromTxAccount(transactionAccountId: Int): Account?

    fun getAccount(accountId: Int): Account?

    fun isTransactionInCashAccount(transaction: Transaction): Boolean
}
