/*
 * Covers the paths by which outside signals reach the app after sign-in. A Firebase message
 * becomes a notification, and a launcher intent with reminder extras leads to the budget screen.
 * Forecast-change announcements reload the budget and calendar tabs, opening Settings posts an
 * analytics event, and Timber errors reach the crash-reporting client. Each test checks the
 * effects through Robolectric shadows or the stub store.
 */
package com.prinefen.app.jobs.settings

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.models.push_notifications.FirebaseMessagingService
import com.prinefen.app.ui.budgets.BudgetActivity
import com.prinefen.app.ui.budgets.BudgetFragment
import com.prinefen.app.ui.calendar.CalendarFragment
import com.prinefen.app.ui.mainActivity.MainActivity
import com.prinefen.app.ui.transaction.CategoriseActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class PushAndLiveJobsTest {

    @Test
    fun aPushMessageShowsANotificationWhoseTapOpensTheReminder() {
        AppHost.signedIn()
        // What Play services hands to the app's messaging service for a notification message.
        val message = RemoteMessage(Bundle().apply {
            putString("from", "1234567890")
            putString("gcm.n.e", "1")
            putString("gcm.notification.title", "Time to categorise")
            putString("gcm.notification.body", "3 transactions need a category")
            putString("reminder", "true")
            // The reminder extras travel in the same data bundle as the notification fields. The
            // categorisation type is what the tap must lead to.
            putString("reminder_type", "categorisation")
        })
        // setupService creates and attaches the service, so onMessageReceived runs with a real
        // context.
        Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(message)

        val app = RuntimeEnvironment.getApplication()
        // single also asserts that exactly one notification was posted.
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Time to categorise", shadowOf(shown).contentTitle)
        // savedIntent is the intent wrapped in the notification's PendingIntent, and starting it
        // is how the tap is performed.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertTrue(AppHost.start(tap) is CategoriseActivity)
    }

    @Test
    fun aReminderDeepLinkGoesThroughTheLauncherToItsScreen() {
        AppHost.signedIn()
        val app = RuntimeEnvironment.getApplication()
        // This is the launch intent the package manager gives for the app, with extras asking for
        // the check_budgets reminder.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra("reminder", "true").putExtra("reminder_type", "check_budgets")
        // The launcher activity passes on to MainActivity, which then starts BudgetActivity, so
        // the test follows two hops.
        val main = AppHost.next(AppHost.start(launch))
        assertTrue(main is MainActivity)
        assertTrue(AppHost.next(main) is BudgetActivity)
    }

    @Test
    fun forecastUpdatesRefreshTheBudgetAndCalendarTabs() {
        val main = AppHost.signedIn() as AppCompatActivity
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        // Each tab is paired with a reader for its fragment's viewState. The state is matched by
        // its class's simple name, Data.
        for ((tab, state) in listOf<Pair<Int, () -> Any>>(
            R.id.navigation_budget to { main.supportFragmentManager.fragments.filterIsInstance<BudgetFragment>().single().viewState },
            R.id.navigation_calendar to { main.supportFragmentManager.fragments.filterIsInstance<CalendarFragment>().single().viewState })) {
            tabs.selectedItemId = tab
            AppHost.idleUntil { state().javaClass.simpleName == "Data" }
            // before holds the loaded state object, and a reload is shown by a different object
            // being in place.
            val before = state()
            // The server announces a changed forecast on the user's channel until the tab has reloaded.
            AppHost.idleUntil(30_000) {
                AppHost.store.forecastChanged()
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(1800)
                shadowOf(Looper.getMainLooper()).idle()
                // The comparison uses identity, so only a new Data object counts, even if its
                // content is equal.
                state() !== before && state().javaClass.simpleName == "Data"
            }
        }
    }

    @Test
    fun screensSendAnalyticsEventsToTheApi() {
        val main = AppHost.signedIn()
        shadowOf(main).clickMenuItem(R.id.main_settings)
        AppHost.next(main)
        // Opening Settings must post the named event to the stub API's analytics list.
        AppHost.idleUntil { AppHost.store.analyticsEvents.any { it["event"] == "Mobile: Settings View" } }
    }

    @Test
    fun loggedErrorsAreReportedToCrashReporting() {
        AppHost.signedIn()
        val error = IllegalStateException("unexpected answer")
        Timber.e(error)
        // The error must reach the RaygunClient tag at error level, carrying the very same
        // throwable, compared by identity.
        assertTrue(ShadowLog.getLogsForTag("RaygunClient").any { it.type == Log.ERROR && it.throwable === error })
    }
}
