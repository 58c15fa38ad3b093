/*
 * Summarises a list of bank feeds for a dashboard widget. The init block walks every item of every
 * feed once and tallies each one into a per-status count map. Each text getter then reads one
 * count and returns the count, a pluralised noun and a status phrase, or null when that status has
 * no entries. The contains flags read the same map. formattedCount picks the header from the feed
 * list and isDataFeedsEnabled.
 */
package com.prinefen.app.ui.dashboard.viewModels

import androidx.core.content.ContextCompat
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.data.source.models.LegacyBankFeed
import com.prinefen.app.data.source.models.LegacyBankFeedItemSyncStatus
import com.prinefen.app.extensions.pluralise
import com.prinefen.app.extensions.spannable

data class LegacyBankFeedWidgetViewModel(val feeds: List<LegacyBankFeed>, val awaitingSync: Boolean) : DashboardListItem {

    /**
     * Display buckets. Several item statuses can fall into one bucket, and SYNCED items are split
     * by whether their feed supports headless sync.
     */
    private enum class DisplayStatus {
        AWAITING_SYNC, SYNCING, QUEUED, SYNCED, MOBILE_NOT_SYNCED, IN_ERROR
    }

    /**
     * Declared outside the constructor, so it is left out of the data class equals, hashCode and
     * copy; a copy starts with false. formattedCount reads it on each call, so setting it after
     * construction changes the header.
     */
    var isDataFeedsEnabled: Boolean = false

    override val viewType: Int get() {
        return 900
    }

    /**
     * Filled once in init and never recounted. A status with no items has no key at all, which is
     * why every reader treats null the same as zero.
     */
    private val statusCounts: Map<DisplayStatus, Int>

    val formattedCount: CharSequence
        get() {
            val color = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.yellow)
            // The no-feeds header is used only when the list is empty and data feeds are off. An
            // empty list with data feeds on still gets the your-bank-feeds header.
            return (if (feeds.isEmpty() && !isDataFeedsEnabled) {
                spannable {
                    unaryPlus("No bank feeds")
                }
            } else {
                spannable {
                    unaryPlus("Your bank feeds")
                }
            }).toCharSequence()
        }

    val errorText: String?
        get() {
            val errorFeeds = statusCounts[DisplayStatus.IN_ERROR]

            return if (errorFeeds == null || errorFeeds == 0) {
                null
            } else {
                errorFeeds.toString() + " " + "feed".pluralise(errorFeeds) + " in error"
            }
        }

    val syncingText: String?
        get() {
            val syncingFeeds = statusCounts[DisplayStatus.SYNCING]

            return if (syncingFeeds == null || syncingFeeds == 0) {
                null
            } else {
                syncingFeeds.toString() + " " + "feed".pluralise(syncingFeeds) + " syncing"
            }
        }

    val queuedText: String?
        get() {
            val queued = statusCounts[DisplayStatus.QUEUED]

            return if (queued == null || queued == 0) {
                null
            } else {
                queued.toString() + " " + "feed".pluralise(queued) + " queued"
            }

            }

    val syncedText: String?
        get() {
            val synced = statusCounts[DisplayStatus.SYNCED]

            return if (synced == null || synced == 0) {
                null
            } else {
                synced.toString() + " " + "feed".pluralise(synced) + " synced"
            }
        }

    val notSyncedText: String?
        get() {
            val mobileNotSynced = statusCounts[DisplayStatus.MOBILE_NOT_SYNCED]

            return if (mobileNotSynced == null || mobileNotSynced == 0) {
                null
            } else {
                mobileNotSynced.toString() + " " + "feed".pluralise(mobileNotSynced) + " can't sync"
            }
        }

    /**
     * True only when at least one item is SYNCING. It is always false in the awaiting-sync case,
     * because that map holds only AWAITING_SYNC.
     */
    val containsSyncingItem: Boolean
        get() = (statusCounts[DisplayStatus.SYNCING] ?: 0) > 0

    val containsQueuedItem: Boolean
        get() = (statusCounts[DisplayStatus.QUEUED] ?: 0) > 0

    val containsAwaitingSync: Boolean
        get() = (statusCounts[DisplayStatus.AWAITING_SYNC] ?: 0) > 0

    init {
        // While awaiting sync with at least one feed, the map holds only AWAITING_SYNC. Every text
        // getter then returns null and only containsAwaitingSync is true. An empty feed list is
        // counted normally instead.
        if (awaitingSync && !feeds.isEmpty()) {
            statusCounts = hashMapOf(DisplayStatus.AWAITING_SYNC to feeds.size)
        } else {
            val countMap = HashMap<DisplayStatus, Int>()

            // Example: one feed without headless sync holding two SYNCED items, plus a feed with
            // one SYNCING and one AWAITING_MFA item, gives MOBILE_NOT_SYNCED 2, SYNCING 1 and
            // QUEUED 1. syncedText and errorText then return null.
            for (feed in feeds) {
                for (item in feed.items) {
                    // Counts are per item here, whereas the awaiting-sync branch counts feeds. A
                    // synced item lands in MOBILE_NOT_SYNCED when its feed lacks headless sync.
                    if (item.status == LegacyBankFeedItemSyncStatus.SYNCED) {
                        if (!feed.headlessSyncSupported) {
                            countMap[DisplayStatus.MOBILE_NOT_SYNCED] = (countMap[DisplayStatus.MOBILE_NOT_SYNCED] ?: 0) + 1
                        } else {
                            countMap[DisplayStatus.SYNCED] = (countMap[DisplayStatus.SYNCED] ?: 0) + 1
                        }
                    } else if (item.status == LegacyBankFeedItemSyncStatus.SYNCING) {
                        countMap[DisplayStatus.SYNCING] = (countMap[DisplayStatus.SYNCING] ?: 0) + 1
                    } else if (item.status == LegacyBankFeedItemSyncStatus.QUEUED) {
                        countMap[DisplayStatus.QUEUED] = (countMap[DisplayStatus.QUEUED] ?: 0) + 1
                    } else if (item.status == LegacyBankFeedItemSyncStatus.AWAITING_MFA) {
                        countMap[DisplayStatus.QUEUED] = (countMap[DisplayStatus.QUEUED] ?: 0) + 1
                    } else {
                        countMap[DisplayStatus.IN_ERROR] = (countMap[DisplayStatus.IN_ERROR] ?: 0) + 1
                    }
                }
            }
            statusCounts = countMap
        }
    }
}
