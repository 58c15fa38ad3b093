/*
 * Puts a remote data source and a local account store behind the AccountDataSource interface.
 * Remote calls hand a Result to a lambda, and each handler maps Ok, Error and Exception to the
 * matching callback method. Where a handler writes to the store, it does so before calling the
 * success callback. Lookup methods read only the store, so they see only what an earlier fetch,
 * create or update put there. createAccount chains two remote calls: it creates and stores the
 * account, then sets the balance on its primary transaction account, and only after that tells the
 * caller.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.AccountDataSource
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.TransactionAccount
import com.prinefen.app.data.store.localStores.AccountStore
import com.prinefen.app.models.AccountType
import com.prinefen.app.models.dateByAddingDays

import java.util.ArrayList
import java.util.Date

import timber.log.Timber

/**
 * Both collaborators have defaults, so a no-argument constructor uses a new remote source and the
 * AccountStore object.
 */
class AccountRepository(private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource(),
                        private val accountStore: AccountStore = AccountStore) : AccountDataSource {

    override fun getUsersAccounts(userId: Int, callback: AccountDataSource.FetchAccountsCallback) {
        prineFenRemoteData.getUsersAccount(userId) {
            when (it) {
                is Result.Ok -> {
                    // The store gets the fetched list before the callback runs, so a callback that
                    // reads the cache already sees it.
                    accountStore.set(it.value)
                    callback.onAccountsLoaded(it.value)
                }

                is Result.Error -> {
                    // Error results carry an exception whose response ErrorUtils parses into the
                    // server error; Exception results pass on only the exception's message.
                    callback.onServerError(ErrorUtils.parseError(it.exception.response()))
                }

                is Result.Exception -> {
                    Timber.e("Some Exception has been raised")
                    callback.onDataNotAvailable(it.exception.localizedMessage)
                }
            }
        }
    }


    override fun getCachedAccounts(): ArrayList<Account> {
        // Copying into a new ArrayList means changes the caller makes to the returned list do not
        // touch the store's list.
        return ArrayList(accountStore.allAccounts)
    }

    override fun getCachedCashAccounts(): ArrayList<Account> {
        return ArrayList(accountStore.cashAccounts)
    }

    override fun getAccount(accountId: Int): Account? {
        // Linear scan in store order; with duplicate ids the first wins, and an unknown id gives
        // null.
        return accountStore.allAccounts
                .filter { it.id == accountId }
                .firstOrNull()
    }

    override fun getAccountForTx(tx: Transaction): Account? {
        for (account in getCachedAccounts()) {
            // Matches on the id of the transaction's transaction account, so the first cached
            // account that owns that id is returned.
            val filteredTxAccounts = account.transactionAccounts.filter { it.id == tx.transactionAccount.id }

            if (filteredTxAccounts.firstOrNull() != null) {
                return account
            }
        }

        return null
    }

    override fun getAccountFromTxAccount(transactionAccountId: Int): Account? {
        for (account in getCachedAccounts()) {
            val txAccounts = account.transactionAccounts.filter { it.id == transactionAccountId }

            if (txAccounts.isNotEmpty()) {
                return account
            }
        }

        return null
    }

    override fun isTransactionInCashAccount(transaction: Transaction): Boolean {
        // A transaction account found in no cached account gives null here, and so false below.
        val account = getAccountFromTxAccount(transaction.transactionAccount.id)

        return account != null && account.type == AccountType.CASH
    }


    override fun top(n: Int): ArrayList<Account> {
        val accounts = accountStore.allAccounts.filter { !it.isNetWorth }
        // lastIndex + 1 is the list size, so the count is capped. For example, n = 3 with five
        // eligible accounts takes subList(0, 3), while n = 10 with two takes subList(0, 2).
        return ArrayList(accounts.subList(0, minOf(n, accounts.lastIndex + 1)))
    }


    override fun createAccount(userId: Int, institutionId: Int, title: String, openingBalance: Double, currencyCode: String,
                               type: AccountType, callback: AccountDataSource.SaveAccountCallback) {
        // The opening balance is not part of this request; it is applied by the second call after
        // the account exists.
        prineFenRemoteData.createAccount(userId, institutionId, title, currencyCode, type.jsonString) {
            when (it) {
                is Result.Ok -> {
                    val account = it.value
                    accountStore.add(account)

                    val txAccount = account.primaryTransactionAccount

                    // The opening balance is set on the primary transaction account, dated one day back
                    updateAccountBalance(txAccount.id, openingBalance, Date().dateByAddingDays(-1)) {
                        // The balance update's Result is not inspected, so this runs whether or
                        // not that call succeeded, and the stored account is not refreshed
                        // afterwards.
                        callback.onAccountSaved(account)
                    }
                }

                is Result.Error -> {
                    callback.onServerError(ErrorUtils.parseError(it.exception.response()))
                }

                is Result.Exception -> {
                    callback.onDataNotAvailable(it.exception.localizedMessage)
                }
            }
        }
    }

    override fun createCashAccount(userId: Int, institutionId: Int, title: String, openingBalance: Double, currencyCode: String,
                                   callback: AccountDataSource.SaveAccountCallback) {
        // Same flow as createAccount, with the type fixed to CASH.
        this.createAccount(userId, institutionId, title, openingBalance, currencyCode, AccountType.CASH, callback)
    }

    override fun updateAccountBalance(txAccountId: Int, newOpeningBalance: Double, startingBalanceDate: Date, callback: (Result<TransactionAccount>) -> Unit) {
        // The callback gets the raw Result, and nothing here touches the store.
        prineFenRemoteData.updateTransactionAccount(txAccountId, newOpeningBalance, startingBalanceDate, callback)
    }

    override fun updateAccount(account: Account, callback: AccountDataSource.SaveAccountCallback) {
        prineFenRemoteData.updateAccount(account) {
            when (it) {
                is Result.Ok -> {
                    // The store takes the account the caller submitted, not data from the server
                    // reply, and only after the server reports success.
                    accountStore.replace(account)
                    callback.onAccountSaved(account)
                }

                is Result.Error -> {
                    callback.onServerError(ErrorUtils.parseError(it.exception.response()))
                }

                is Result.Exception -> {
                    Timber.e("Some Exception has been raised")
                    callback.onDataNotAvailable(it.exception.localizedMessage)
                }
            }
        }
    }

    override fun updateAccountOrdering(userId: Int, accounts: List<Account>, callback: AccountDataSource.FetchAccountsCallback) {
        prineFenRemoteData.updateAccountOrdering(userId, accounts) {
            when (it) {
                is Result.Ok -> {
                    // The store keeps the submitted order
                    accountStore.set(accounts)
                    // The callback gets the list from the server reply, while the store holds the
                    // submitted list.
                    callback.onAccountsLoaded(it.value)
                }

                is Result.Error -> {
                    callback.onServerError(ErrorUtils.parseError(it.exception.response()))
                }

                is Result.Exception -> {
                    Timber.e("Some Exception has been raised")
                    callback.onDataNotAvailable(it.exception.localizedMessage)
                }
            }
        }
    }
}
