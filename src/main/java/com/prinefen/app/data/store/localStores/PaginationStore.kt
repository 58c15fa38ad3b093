/*
 * Keeps transaction pagination state in memory: one set of feeds for the user as a whole and one
 * set per account id, each split by display type. Setters add a page to the feed that the type
 * picks, and getters return that feed's last entry. The clear methods empty one feed, while the
 * DataStore clear resets everything. Account feeds are created on first set, so reading or
 * clearing an unknown account does nothing or yields null.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.TransactionDisplayType.ALL
import com.prinefen.app.data.TransactionDisplayType.INCOME
import com.prinefen.app.data.TransactionDisplayType.UNCATEGORISED
import com.prinefen.app.data.TransactionDisplayType.UNREVIEWED
import com.prinefen.app.data.source.models.Pagination
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.store.DataStore

object PaginationStore : DataStore {

    private var userPagination = PaginationFeeds()
    private var accounts = HashMap<Int, PaginationFeeds>()

    fun setAccountPagination(accountId: Int, type: TransactionDisplayType, pagination: Pagination<Transaction>) {
        // Creates the account's feeds on first use; without this the safe calls below would skip
        // the add, and the first page for a new account would be lost.
        if (accounts[accountId] == null) accounts[accountId] = PaginationFeeds()
        when (type) {
            ALL -> accounts[accountId]?.allPagination?.add(pagination)
            UNCATEGORISED -> accounts[accountId]?.uncategorisedPagination?.add(pagination)
            INCOME -> accounts[accountId]?.incomePagination?.add(pagination)
            UNREVIEWED -> accounts[accountId]?.unreviewedPagination?.add(pagination)
        }
    }

    fun setUserPagination(type: TransactionDisplayType, pagination: Pagination<Transaction>) {
        when (type) {
            ALL -> userPagination.allPagination.add(pagination)
            UNCATEGORISED -> userPagination.uncategorisedPagination.add(pagination)
            INCOME -> userPagination.incomePagination.add(pagination)
            UNREVIEWED -> userPagination.unreviewedPagination.add(pagination)
        }
    }

    /**
     * Null when the account was never set or its feed for this type is empty; for example, after
     * two ALL sets for account 5, the second page comes back.
     */
    fun getAccountPagination(accountId: Int, type: TransactionDisplayType): Pagination<Transaction>? {
        return accounts[accountId]?.let {
            when (type) {
                ALL -> it.allPagination.lastOrNull()
                UNCATEGORISED -> it.uncategorisedPagination.lastOrNull()
                INCOME -> it.incomePagination.lastOrNull()
                UNREVIEWED -> it.unreviewedPagination.lastOrNull()
            }
        }
    }

    fun getUserPagination(type: TransactionDisplayType) =
        when (type) {
            ALL -> userPagination.allPagination.lastOrNull()
            UNCATEGORISED -> userPagination.uncategorisedPagination.lastOrNull()
            INCOME -> userPagination.incomePagination.lastOrNull()
            UNREVIEWED -> userPagination.unreviewedPagination.lastOrNull()
        }

    fun clearUserPagination(type: TransactionDisplayType) {
        when (type) {
            ALL -> userPagination.allPagination.clear()
            UNCATEGORISED -> userPagination.uncategorisedPagination.clear()
            INCOME -> userPagination.incomePagination.clear()
            UNREVIEWED -> userPagination.unreviewedPagination.clear()
        }
    }

    /**
     * An unknown id does nothing, and a known account keeps its map entry with an emptied feed.
     */
    fun clearAccountPagination(id: Int, type: TransactionDisplayType) {
        when (type) {
            ALL -> accounts[id]?.allPagination?.clear()
            UNCATEGORISED -> accounts[id]?.uncategorisedPagination?.clear()
            INCOME -> accounts[id]?.incomePagination?.clear()
            UNREVIEWED -> accounts[id]?.unreviewedPagination?.clear()
        }
    }

    /**
     * Swaps in fresh objects instead of emptying the old ones, which drops every account entry
     * along with the user feeds.
     */
    override fun clear() {
        userPagination = PaginationFeeds()
        accounts = HashMap()
    }
}
