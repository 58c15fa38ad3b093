package com.prinefen.app.jobs.feeds

import android.content.Intent
import com.prinefen.app.AppHost
import com.prinefen.app.jobs.budgets.Ui
import com.prinefen.app.ui.dataFeed.DataFeedActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The data-feed connections, opened from the dashboard's feed widget when the user has no legacy feeds. */
@RunWith(RobolectricTestRunner::class)
class DataFeedsTest {

    private val store get() = AppHost.store

    @Test
    fun dataFeedsSyncOnTapAndLinkToTheWebApp() {
        val feed = synchronized(store) { store.seed.legacy_bank_feeds.clear(); store.seed.data_feeds[0] }
        val main = AppHost.signedIn()
        // The sync asked for at sign-in has finished, and an hour has passed since
        AppHost.idleUntil { synchronized(store) { feed.status == "synced" && feed.last_successful_sync_at > 0 } }
        synchronized(store) { feed.last_successful_sync_at -= 3700 }

        Ui.waitFor(main) { "Your bank feeds" in it }
        Ui.click(main, "Your bank feeds")
        val screen = AppHost.next(main)
        assertTrue(screen is DataFeedActivity)
        Ui.waitFor(screen) { "Tap to sync" in it }
        assertTrue("Southern Card Co" in Ui.texts(screen))
        Ui.click(screen, "Tap to sync")
        AppHost.idleUntil { synchronized(store) { feed.status == "syncing" } }
        Ui.waitFor(screen) { "Syncing" in it }

        // The bank withdraws its consent while the sync runs
        AppHost.idleUntil { synchronized(store) { feed.status == "synced" } }
        synchronized(store) { feed.status = "unauthorised" }
        AppHost.tenSecondsLater()
        Ui.waitFor(screen) { "Tap to enter information" in it }
        Ui.click(screen, "Tap to enter information")
        val browser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://web.example/connections/61/authorize", browser.dataString)
    }
}
