/*
 * Holds legacy bank feeds in memory app-wide: `set` swaps in a copy of the given list, both `add`
 * overloads append without checking for duplicates, and `get` returns the stored list itself.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.LegacyBankFeed
import com.prinefen.app.data.store.DataStore

object LegacyBankFeedStore : DataStore {

    private var legacyBankFeeds = arrayListOf<LegacyBankFeed>()

    fun set(bankFeeds: List<LegacyBankFeed>) {
        legacyBankFeeds = ArrayList(bankFeeds)
    }

    fun add(bankFeeds: List<LegacyBankFeed>) {
        legacyBankFeeds.addAll(bankFeeds)
    }

    fun add(bankFeed: LegacyBankFeed) {
        legacyBankFeeds.add(bankFeed)
    }

    fun get(): List<LegacyBankFeed> {
        return legacyBankFeeds
    }

    fun count(): Int {
        return legacyBankFeeds.size
    }

    override fun clear() {
        // The list is emptied in place, so a list that `get` returned earlier also becomes empty.
        legacyBankFeeds.clear()
    }

}
