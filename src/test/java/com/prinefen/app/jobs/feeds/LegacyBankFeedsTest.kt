/*
 * Walks the legacy bank-feed screen end to end against the stub store. An extra feed is seeded
 * that the screen must list as unable to sync on mobile, and a stale request time makes opening
 * the screen start a sync. The test then checks that the rows move from Syncing to Synced and that
 * the warning dialog opens an https page. Finally a second copy of the screen is destroyed
 * mid-sync and must leave nothing polling. The shared state is the store, locked with
 * synchronized(store) on each access, and the request time in default shared preferences, which is
 * reset before each opening so that a sync is due.
 */
package com.prinefen.app.jobs.feeds

import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceManager
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.jobs.budgets.Ui
import com.prinefen.app.ui.legacyBankFeed.LegacyBankFeedActivity
import com.prinefen.stubserver.LegacyFeedRec
import com.prinefen.stubserver.LegacyItemRec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The legacy bank feeds, opened from the dashboard's feed widget. */
@RunWith(RobolectricTestRunner::class)
class LegacyBankFeedsTest {

    private val store get() = AppHost.store

    @Test
    fun legacyFeedsSyncWhenStalePollWhileSyncingAndExplainWhyAFeedCannotSync() {
        val feed = synchronized(store) {
            store.seed.legacy_bank_feeds += LegacyFeedRec(52, "Southern Card Co", false, "mfa_indicated",
                listOf(LegacyItemRec("sc-item-1", "card", listOf(103))))
            // The value returned is the first seeded feed, whose syncing flag the waits below
            // watch. The added feed only has to appear on screen.
            store.seed.legacy_bank_feeds[0]
        }
        val main = AppHost.signedIn()
        // The sync the app asked for at sign-in, six hours and a minute ago
        AppHost.idleUntil { synchronized(store) { !feed.syncing } }
        // Back-dating the request by six hours and a minute makes a sync due, so opening the
        // screen starts one and shows Syncing first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putLong("legacy_last_requested_sync_date", System.currentTimeMillis() - 6 * 3600_000L - 60_000).commit()

        Ui.waitFor(main) { "Your bank feeds" in it }
        Ui.click(main, "Your bank feeds")
        val screen = AppHost.next(main)
        assertTrue(screen is LegacyBankFeedActivity)
        Ui.waitFor(screen) { "Syncing" in it }
        // The texts are passed as the failure message, so a missing row shows what was on screen.
        assertTrue(Ui.texts(screen).toString(), Ui.texts(screen).containsAll(listOf("Harbour Bank", "Southern Card Co", "Can't sync on mobile")))

        AppHost.idleUntil { synchronized(store) { !feed.syncing } }
        // Time is moved on so the screen polls again. The wait needs both conditions because a
        // list that is only partly refreshed would still contain Syncing.
        AppHost.tenSecondsLater()
        AppHost.idleUntil { "Synced" in Ui.texts(screen) && "Syncing" !in Ui.texts(screen) }

        // Only a warning button that is actually shown is clicked. The positive button of the
        // dialog it opens must start a view intent.
        Ui.views(Ui.layout(screen)).first { it.id == R.id.warningButton && it.isShown }.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets any work the click posted run before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        val browser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.startsWith("https://"))

        // leaving the screen while its feeds sync stops its polling
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // The same stale value is written before the reopening and again after its sync, so a sync
        // request from leftover polling would overwrite it.
        val stale = System.currentTimeMillis() - 6 * 3600_000L - 60_000
        prefs.edit().putLong("legacy_last_requested_sync_date", stale).commit()
        Ui.click(main, "Your bank feeds")
        var intent: Intent? = null
        // The tap is caught as the intent main starts. The activity is then built with Robolectric
        // so the test can drive its lifecycle by hand.
        AppHost.idleUntil { intent = shadowOf(main).nextStartedActivity; intent != null }
        val again = Robolectric.buildActivity(LegacyBankFeedActivity::class.java, intent).setup()
        Ui.waitFor(again.get()) { "Syncing" in it }
        // The screen is torn down while it still shows Syncing, so any polling it started is still
        // live at that moment.
        again.pause().stop().destroy()
        AppHost.idleUntil { synchronized(store) { !feed.syncing } }
        prefs.edit().putLong("legacy_last_requested_sync_date", stale).commit()
        AppHost.tenSecondsLater()
        // Fifty rounds of a 20 ms sleep and a main-looper idle, about a second of real time, give
        // background work a chance to post before the check.
        repeat(50) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        // An unchanged value means no sync was requested after the screen was destroyed.
        assertEquals(stale, prefs.getLong("legacy_last_requested_sync_date", 0))
    }
}
