/*
 * Holds transaction ids for each display feed; delete drops one id from every feed.
 */
package com.prinefen.app.data.store.localStores

data class TransactionFeeds(
    var all: ArrayList<Int> = ArrayList(),
    var uncategorised: ArrayList<Int> = ArrayList(),
    var income: ArrayList<Int> = ArrayList(),
    var unreviewed: ArrayList<Int> = ArrayList()
) {
    /**
     * Removes by value, only the first match in each list; lists without the id are left
     * unchanged.
     */
    fun delete(transactionId: Int) {
        all.remove(transactionId)
        uncategorised.remove(transactionId)
        income.remove(transactionId)
        unreviewed.remove(transactionId)
    }
}
