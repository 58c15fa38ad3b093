/*
 * Holds data feeds in memory. They can be set from a copy, appended to, read back and counted.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.DataFeed
import com.prinefen.app.data.store.DataStore

object DataFeedStore: DataStore {

    private var dataFeeds = ArrayList<DataFeed>()

    fun set(dataFeeds: List<DataFeed>) {
        this.dataFeeds = ArrayList(dataFeeds)
    }

    /**
     * Appends as given, with no check for feeds already present.
     */
    fun add(dataFeeds: List<DataFeed>) {
        this.dataFeeds.addAll(dataFeeds)
    }

    fun add(dataFeed: DataFeed) {
        this.dataFeeds.add(dataFeed)
    }

    /**
     * Returns the live list, not a snapshot.
     */
    fun get(): List<DataFeed> {
        return this.dataFeeds
    }

    fun count(): Int {
        return this.dataFeeds.size
    }
    
    override fun clear() {
        // Empties the list in place, so lists returned earlier by get() become empty too.
        dataFeeds.clear()
    }
}
