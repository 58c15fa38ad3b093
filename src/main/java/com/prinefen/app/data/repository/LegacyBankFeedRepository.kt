/*
 * Fetches a user's legacy bank feeds from the remote source, caches them in LegacyBankFeedStore
 * and asks the server to sync each feed. LegacyBankFeedLastSyncStore holds the time of the last
 * successful feed sync. It also holds a flag that a fetch sets when any account is still syncing
 * and that a successful sync clears. syncAllLegacyBankFeeds forces a fresh fetch, syncs every feed
 * and then calls its completion once all of them have answered. shouldTriggerSync measures the
 * stored time against a six-hour window.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.LegacyBankFeed
import com.prinefen.app.data.store.localStores.LegacyBankFeedStore
import com.prinefen.app.data.store.persistentStores.LegacyBankFeedLastSyncStore
import java.util.Date

/**
 * Caches legacy bank feeds
 * If no sync has been requested in the last 6 hours, a new sync should be triggered.
 */
class LegacyBankFeedRepository(private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource(),
                               private val store: LegacyBankFeedStore = LegacyBankFeedStore,
                               private val timeStore: LegacyBankFeedLastSyncStore = LegacyBankFeedLastSyncStore
) {

    interface FetchLegacyBankFeedsCallback {
        fun onBankFeedsLoaded(bankFeeds: List<LegacyBankFeed>)
        fun onServerError(e: Throwable)
        fun onDataNotAvailable(message: String?)
    }

    fun getLegacyBankFeeds(userId: Int, bustCache: Boolean, callback: FetchLegacyBankFeedsCallback) {
        // Without bustCache, a non-empty store answers at once with no network call. An empty
        // store, or bustCache set to true, falls through to the remote fetch.
        if(!bustCache and (store.count() > 0)) {
            callback.onBankFeedsLoaded(store.get())
            return
        }

        prineFenRemoteData.getLegacyBankFeeds(userId) {
            when(it) {
                is Result.Ok-> {
                    val bankFeeds = it.value
                    // The store is overwritten with the server list before the callback runs, so
                    // later cached reads return this same list.
                    store.set(bankFeeds)

                    //set has synced if any in progress
                    for(bankFeed in bankFeeds) {
                        for(bankFeedAccount in bankFeed.items) {
                            // The flag is only set to true here. A fetch that finds no syncing
                            // account leaves it as it was.
                            if(bankFeedAccount.isSyncing) {
                                timeStore.hasSyncedSinceLastRequest = true
                                break;
                            }
                        }
                    }
                    callback.onBankFeedsLoaded(bankFeeds)
                }
                is Result.Error -> {
                    // HTTP error responses are turned into a Throwable by ErrorUtils and reported
                    // as server errors. Other exceptions become onDataNotAvailable with their
                    // message.
                    val e = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(e)
                }
                is Result.Exception -> {
                    callback.onDataNotAvailable(it.exception.localizedMessage)
                }
            }
        }
    }

    interface SyncLegacyBankFeedsCallback {
        fun onBankFeedSynced(feed: LegacyBankFeed)
        fun onServerError(e: Throwable)
        fun onDataNotAvailable(message: String?)
    }

    /**
     * A failed sync counts as answered, so completion is not held back by errors. Example: with 3
     * feeds, 2 synced and 1 server error take the count to 1, 2 and 3, and completion fires on the
     * third.
     */
    fun syncAllLegacyBankFeeds(userId: Int, completion: () -> Unit) {
        getLegacyBankFeeds(userId, true, object: FetchLegacyBankFeedsCallback {
            override fun onBankFeedsLoaded(bankFeeds: List<LegacyBankFeed>) {
                val delta = bankFeeds.size
                var count = 0
                // An empty list would never reach the count check, so completion must be called
                // here directly.
                if(bankFeeds.isEmpty()) {
                    completion()
                    return
                }

                // Compares against delta, the feed count taken before any sync starts.
                fun checkAllSyncsCompleted(syncedCount: Int) {
                    if (syncedCount == delta) {
                        completion()
                    }
                }
                bankFeeds.forEach {
                    syncLegacyBankFeed(it, object : SyncLegacyBankFeedsCallback {
                        override fun onBankFeedSynced(feed: LegacyBankFeed) {
                            count += 1
                            checkAllSyncsCompleted(count)
                        }

                        override fun onServerError(e: Throwable) {
                            count += 1
                            checkAllSyncsCompleted(count)
                        }

                        override fun onDataNotAvailable(message: String?) {
                            count += 1
                            checkAllSyncsCompleted(count)
                        }
                    })
                }
            }

            // A failed fetch ends the whole operation through completion, and no feed syncs are
            // attempted.
            override fun onServerError(e: Throwable) {
                completion()
            }

            override fun onDataNotAvailable(message: String?) {
                completion()
            }
        })
    }

    fun syncLegacyBankFeed(feed: LegacyBankFeed, callback: SyncLegacyBankFeedsCallback) {
        prineFenRemoteData.syncLegacyBankFeed(feed.id) {
            when(it) {
                is Result.Ok-> {
                    // The sync time is recorded and the flag cleared before the callback runs, so
                    // the callback already sees the updated state.
                    timeStore.updateLastSyncedTime()
                    timeStore.hasSyncedSinceLastRequest = false
                    callback.onBankFeedSynced(it.value)
                }
                is Result.Error -> {
                    val e = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(e)
                }
                is Result.Exception -> {
                    callback.onDataNotAvailable(it.exception.localizedMessage)
                }
            }
        }
    }

    /**
     * Returns true when no time is stored or the stored time is more than 21,600,000 ms (6 hours)
     * old. Example: a sync 7 hours ago gives 25,200,000 > 21,600,000, which is true; one 2 hours
     * ago gives false.
     */
    fun shouldTriggerSync(): Boolean {
        getLastRequestedSyncDate()?.let {
            return (System.currentTimeMillis() - it.time) > 6 * 60 * 60 * 1000
        }

        return true
    }

    /**
     * Reads the time that updateLastSyncedTime stores, which syncLegacyBankFeed calls after a
     * successful sync.
     */
    fun getLastRequestedSyncDate(): Date? {
        return timeStore.lastSyncedTime()
    }

    /**
     * Stays true from a fetch that saw a syncing account until the next successful feed sync.
     */
    fun hasSycnedSinceLastUpdateRequest(): Boolean {
        return timeStore.hasSyncedSinceLastRequest
    }
}
