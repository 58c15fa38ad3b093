/*
 * Drives the legacy bank-feed repository against the stub store after sign-in to check its sync
 * bookkeeping. The calls run in a fixed order: a fetch, then a sync-all request, then a second
 * fetch that finds the feed syncing. The answers from shouldTriggerSync and
 * hasSycnedSinceLastUpdateRequest depend on that order and on the request time kept in default
 * shared preferences under legacy_last_requested_sync_date. The test rewrites that value directly
 * so it sits just before or just after six hours. Both dashboard widget view models are checked
 * along the way with awaitingSync set.
 */
package com.prinefen.app.jobs.feeds

import androidx.preference.PreferenceManager
import com.prinefen.app.AppHost
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.repository.LegacyBankFeedRepository
import com.prinefen.app.data.source.models.DataFeed
import com.prinefen.app.data.source.models.LegacyBankFeed
import com.prinefen.app.models.Session
import com.prinefen.app.ui.dashboard.viewModels.DataFeedWidgetViewModel
import com.prinefen.app.ui.dashboard.viewModels.LegacyBankFeedWidgetViewModel
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** When the app asks the bank feeds to sync, and when it counts a feed as synced since it asked. */
@RunWith(RobolectricTestRunner::class)
class FeedSyncRulesTest {

    @Test
    fun aSyncIsDueAfterSixHoursAndAFeedSeenSyncingCountsAsSyncedSinceTheRequest() {
        AppHost.signedIn()
        val repo = LegacyBankFeedRepository()
        val feed = AppHost.store.seed.legacy_bank_feeds[0]
        // Sign-in starts a sync of its own, so the test first waits until the seeded feed stops
        // syncing. Otherwise that sync could be mistaken for the request made below.
        AppHost.idleUntil { synchronized(AppHost.store) { !feed.syncing } }

        var feeds: List<LegacyBankFeed>? = null
        val callback = object : LegacyBankFeedRepository.FetchLegacyBankFeedsCallback {
            override fun onBankFeedsLoaded(bankFeeds: List<LegacyBankFeed>) { feeds = bankFeeds }
            override fun onServerError(e: Throwable) = throw e
            // Both error paths throw, so a server error or missing data fails the test at once
            // instead of leaving feeds null while idleUntil waits.
            override fun onDataNotAvailable(message: String?) = throw AssertionError(message)
        }
        // The same first argument, 7, goes to every repository call here. The callback only stores
        // the list, and idleUntil spins until it arrives.
        repo.getLegacyBankFeeds(7, true, callback)
        AppHost.idleUntil { feeds != null }

        var synced = false
        repo.syncAllLegacyBankFeeds(7) { synced = true }
        AppHost.idleUntil { synced }
        // Right after the request no new sync is due. No fetch has yet seen the feed syncing, so
        // the request does not count as taken up.
        assertFalse(repo.shouldTriggerSync())
        assertFalse(repo.hasSycnedSinceLastUpdateRequest())

        // The feed reports syncing: the request has been taken up
        feeds = null
        // feeds was reset just above, so this wait ends only on the answer to this second fetch.
        repo.getLegacyBankFeeds(7, true, callback)
        AppHost.idleUntil { feeds != null }
        assertTrue(repo.hasSycnedSinceLastUpdateRequest())

        // While a requested sync is awaited, the dashboard's widget keeps polling and opens the feeds queued
        assertTrue(LegacyBankFeedWidgetViewModel(feeds!!, awaitingSync = true).containsAwaitingSync)
        var dataFeeds: List<DataFeed>? = null
        DashboardRepository.getInstance().fetchDataFeeds(Session.safeLoadUser()) { dataFeeds = it }
        AppHost.idleUntil { dataFeeds != null }
        assertTrue(DataFeedWidgetViewModel(dataFeeds!!, awaitingSync = true).containsAwaitingSync)

        // The request time is stored in milliseconds, so back-dating it here moves the six-hour
        // window without waiting.
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // Six hours minus a minute ago. At now = 30,000,000 ms this stores 30,000,000 − 21,600,000
        // + 60,000 = 8,460,000, still inside the window. commit writes the value before the next
        // read.
        prefs.edit().putLong("legacy_last_requested_sync_date", System.currentTimeMillis() - 6 * 3600_000L + 60_000).commit()
        assertFalse(repo.shouldTriggerSync())
        // A minute past six hours the request is stale, so shouldTriggerSync flips to true.
        prefs.edit().putLong("legacy_last_requested_sync_date", System.currentTimeMillis() - 6 * 3600_000L - 60_000).commit()
        assertTrue(repo.shouldTriggerSync())
    }
}
