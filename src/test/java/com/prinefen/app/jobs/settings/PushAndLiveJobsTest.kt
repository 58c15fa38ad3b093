package com.prinefen.app.jobs.settings

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.models.push_notifications.FirebaseMessagingService
import com.prinefen.app.ui.budgets.BudgetActivity
import com.prinefen.app.ui.mainActivity.MainActivity
import com.prinefen.app.ui.transaction.CategoriseActivity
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
            putString("reminder_type", "categorisation")
        })
        Robolectric.setupService(FirebaseMessagingService::class.java).onMessageReceived(message)

        val app = RuntimeEnvironment.getApplication()
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("Time to categorise", shadowOf(shown).contentTitle)
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertTrue(AppHost.start(tap) is CategoriseActivity)
    }

    @Test
    fun aReminderDeepLinkGoesThroughTheLauncherToItsScreen() {
        AppHost.signedIn()
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .putExtra("reminder", "true").putExtra("reminder_type", "check_budgets")
        val main = AppHost.next(AppHost.start(launch))
        assertTrue(main is MainActivity)
        assertTrue(AppHost.next(main) is BudgetActivity)
    }

    @Test
    fun screensSendAnalyticsEventsToTheApi() {
        val main = AppHost.signedIn()
        shadowOf(main).clickMenuItem(R.id.main_settings)
        AppHost.next(main)
        AppHost.idleUntil { AppHost.store.analyticsEvents.any { it["event"] == "Mobile: Settings View" } }
    }

    @Test
    fun loggedErrorsAreReportedToCrashReporting() {
        AppHost.signedIn()
        val error = IllegalStateException("unexpected answer")
        Timber.e(error)
        assertTrue(ShadowLog.getLogsForTag("RaygunClient").any { it.type == Log.ERROR && it.throwable === error })
    }
}
