/*
 * In-memory holder for the latest balances. They are replaced wholesale by set() and read back
 * with getAll().
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.Balance
import com.prinefen.app.data.store.DataStore

object BalancesStore: DataStore {

    /**
     * set() swaps in a copy, so getAll() never returns the caller's own list.
     */
    private var balances: ArrayList<Balance> = ArrayList()

    fun set(balances: List<Balance>) {
        this.balances = ArrayList(balances)
    }

    fun getAll(): List<Balance> {
        return balances
    }
    
    override fun clear() {
        balances.clear()
    }

}
