/*
 * Fetches a user's data feeds from the remote source, caches them in the local store and triggers
 * per-feed syncs while tracking sync timing. getDataFeeds either returns the cached list or
 * fetches remotely. A remote fetch passes through getDataFeedURLS, which waits on a DispatchGroup
 * for one extra request per externally syncing or authorising feed, then sorts the results by id.
 * syncAllDataFeeds forces a fresh fetch, calls syncDataFeed for every feed not blocked by
 * nextSyncPossibleAt, and counts outcomes until all are accounted for. The last-sync store holds
 * the sync timestamp and a "synced since last request" flag, which getDataFeeds sets and a
 * successful syncDataFeed clears.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.DataFeed
import com.prinefen.app.data.source.models.DataFeedItemSyncStatus
import com.prinefen.app.data.store.localStores.DataFeedStore
import com.prinefen.app.data.store.persistentStores.DataFeedLastSyncStore
import com.prinefen.app.helpers.DispatchGroup

import java.util.Date

class DataFeedRepository(
    private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource(),
    private val store: DataFeedStore = DataFeedStore,
    private val timeStore: DataFeedLastSyncStore = DataFeedLastSyncStore
) {
    interface FetchDataFeedsCallback {
        fun onDataFeedsLoaded(dataFeeds: List<DataFeed>)
        fun onServerError(e: Throwable)
        fun onDataNotAvailable(message: String?)
    }

    interface SyncDataFeedsCallback {
        fun onDataFeedSynced(feed: DataFeed)
        fun onServerError(e: Throwable)
        fun onDataNotAvailable(message: String?)
    }

    /**
     * Each feed enters the group, and every branch (Ok, Error, Exception or no external provider)
     * appends the feed and exits, so notify runs only after all feeds are collected. A failed
     * lookup still keeps its feed, just without URLs. Feeds are changed in place rather than
     * copied.
     */
    private fun getDataFeedURLS(dataFeeds: List<DataFeed>, callback: (List<DataFeed>) -> Unit) {
        val group = DispatchGroup()
        val finalisedDataFeeds = mutableListOf<DataFeed>()
        dataFeeds.forEach { dataFeed ->
            group.enter()
            // Only feeds whose provider syncs or authorises externally need the extra per-feed
            // request for their URLs.
            if (dataFeed.provider.isExternalSyncing || dataFeed.provider.isExternalAuthorisation) {
                prineFenRemoteData.getDataFeed(dataFeed.id) { result ->
                    when (result) {
                        is Result.Ok -> {
                            dataFeed.externalSyncingUrl =
                                result.value.externalSyncingUrl
                            dataFeed.externalAuthorisationUrl =
                                result.value.externalAuthorisationUrl
                            finalisedDataFeeds += dataFeed
                            group.exit()
                        }
                        is Result.Error ->  {
                            finalisedDataFeeds += dataFeed
                            group.exit()
                        }
                        is Result.Exception -> {
                            finalisedDataFeeds += dataFeed
                            group.exit()
                        }
                    }
                }
            } else {
                finalisedDataFeeds += dataFeed
                group.exit()
            }
        }
        group.notify {
            // Async replies arrive in any order, so they are sorted by id. For example, ids
            // finishing as 7, 2, 5 are passed on as 2, 5, 7.
            if (finalisedDataFeeds.count() > 1) {
                finalisedDataFeeds.sortBy { it.id }
            }
            callback(finalisedDataFeeds)
        }
    }

    fun getDataFeeds(
        userId: Int,
        bustCache: Boolean,
        callback: FetchDataFeedsCallback
    ) {
        // The cache is used only when bustCache is false and the store is non-empty. Because `or`
        // here is an infix function, store.count() runs even when bustCache is true.
        if (bustCache or (store.count() == 0)) {
            prineFenRemoteData.getDataFeeds(userId) { result ->
                when (result) {
                    is Result.Ok -> {
                        result.value.let {
                            // If any fetched feed is still SYNCING, the flag is set. A successful
                            // syncDataFeed clears it again.
                            if (it.any { dataFeed -> dataFeed.status == DataFeedItemSyncStatus.SYNCING }) {
                                timeStore.hasSyncedSinceLastRequest = true
                            }
                            // The store is replaced and the callback fired only after every URL
                            // lookup has finished.
                            getDataFeedURLS(it) { dataFeeds ->
                                store.set(dataFeeds)
                                callback.onDataFeedsLoaded(dataFeeds)
                            }
                            return@getDataFeeds
                        }
                    }
                    is Result.Error -> {
                        // Error carries an HTTP response that is parsed into a server error.
                        // Exception only passes its message on as data not available.
                        callback.onServerError(ErrorUtils.parseError(result.exception.response()))
                        return@getDataFeeds
                    }
                    is Result.Exception -> {
                        callback.onDataNotAvailable(result.exception.localizedMessage)
                        return@getDataFeeds
                    }
                }
            }
        } else {
            // The cached path skips the URL lookups and returns whatever the last remote fetch
            // stored.
            callback.onDataFeedsLoaded(store.get())
        }
    }

    /**
     * This always busts the cache. Completion runs on an empty list, on either fetch failure, or
     * once every feed has been counted.
     */
    fun syncAllDataFeeds(userId: Int, completion: () -> Unit) {
        getDataFeeds(userId, true, object : FetchDataFeedsCallback {
            override fun onDataFeedsLoaded(dataFeeds: List<DataFeed>) {
                if (dataFeeds.isEmpty()) {
                    completion()
                    return
                }

                var totalCount = 0
                val targetCount = dataFeeds.count()
                // Completion fires only on exact equality with the number of feeds. This relies on
                // each feed incrementing totalCount exactly once, whether it was skipped, synced
                // or failed.
                fun checkAllSyncsCompleted(completed: Int, target: Int) {
                    if (completed == target) {
                        completion()
                    }
                }

                // A feed whose nextSyncPossibleAt is still in the future counts as done without a
                // request. For example, with 3 feeds and 1 blocked, the count reaches 1 at once,
                // and the two sync replies bring it to 3.
                dataFeeds.forEach { dataFeed ->
                    if ((dataFeed.nextSyncPossibleAt != null) && (dataFeed.nextSyncPossibleAt!!.compareTo(Date()) > 0)) {
                        // Next sync not possible yet, skip
                        totalCount += 1
                        checkAllSyncsCompleted(totalCount, targetCount)
                        return@forEach
                    }
                    syncDataFeed(dataFeed, object : SyncDataFeedsCallback {
                        override fun onDataFeedSynced(feed: DataFeed) {
                            totalCount += 1
                            checkAllSyncsCompleted(totalCount, targetCount)
                        }

                        override fun onServerError(e: Throwable) {
                            totalCount += 1
                            checkAllSyncsCompleted(totalCount, targetCount)
                        }

                        override fun onDataNotAvailable(message: String?) {
                            totalCount += 1
                            checkAllSyncsCompleted(totalCount, targetCount)
                        }

                    })
                }
            }

            override fun onServerError(e: Throwable) {
                completion()
            }

            override fun onDataNotAvailable(message: String?) {
                completion()
            }

        })
    }

    fun syncDataFeed(feed: DataFeed, callback: SyncDataFeedsCallback) {
        prineFenRemoteData.syncDataFeed(feed) { result ->
            when (result) {
                // A null result is reported as data not available with a fixed message, not as an
                // error.
                null -> callback.onDataNotAvailable("Not directly synced")
                is Result.Ok -> {
                    // Only a successful sync records the time and resets the flag set by
                    // getDataFeeds.
                    timeStore.updateLastSyncedTime()
                    timeStore.hasSyncedSinceLastRequest = false
                    callback.onDataFeedSynced(result.value)
                }
                is Result.Error -> callback.onServerError(ErrorUtils.parseError(result.exception.response()))
                is Result.Exception -> callback.onDataNotAvailable(result.exception.localizedMessage)
            }
        }
    }

    fun shouldTriggerSync(): Boolean {
        // A missing timestamp means no successful sync was recorded, so a sync is always
        // requested.
        val lastRequestedSyncDate = getLastRequestedSyncDate() ?: return true

        // 1000 milli / sec * 60 sec / min * 60 min / hr * 6 hr
        return (System.currentTimeMillis() - lastRequestedSyncDate.time) > 1000 * 60 * 60 * 6
    }

    fun getLastRequestedSyncDate(): Date? {
        return timeStore.lastSyncedTime()
    }

    /**
     * This reads the flag that getDataFeeds sets when a fetched feed was still SYNCING.
     */
    fun hasSycnedSinceLastUpdateRequest(): Boolean {
        return timeStore.hasSyncedSinceLastRequest
    }
}
