/*
 * Holds the current accounts in memory and offers whole-list, append and replace-by-id updates. It
 * also serves a derived view of the cash accounts.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.store.DataStore
import com.prinefen.app.models.AccountType

object AccountStore: DataStore {

    private var accounts = ArrayList<Account>()

    /**
     * Returns the live backing list rather than a copy, so callers see later changes to it.
     */
    val allAccounts: List<Account> get() {
        return accounts
    }

    val cashAccounts: List<Account> get() {
        return accounts.filter { it.type == AccountType.CASH }
    }

    fun set(accounts: List<Account>) {
        // Copies the input so that later changes to the caller's list do not leak into the store.
        this.accounts = ArrayList(accounts)
    }

    fun add(accounts: List<Account>) {
        this.accounts.addAll(accounts)
    }

    fun add(account: Account) {
        accounts.add(account)
    }

    fun replace(account: Account) {
        // If no account has this id, indexOf gives -1 and the assignment throws
        // IndexOutOfBoundsException.
        val index = accounts.map { it.id }.indexOf(account.id)
        accounts[index] = account
    }
    
    override fun clear() {
        accounts.clear()
    }

}
