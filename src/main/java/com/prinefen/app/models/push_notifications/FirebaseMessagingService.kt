/*
 * Handles Firebase Cloud Messaging events for the app. Each incoming message becomes a Reminder,
 * which is shown as a system notification; tapping it opens the screen that the reminder type
 * selects. Each new token goes to PushNotificationsManager. If push is enabled in
 * PushNotificationsPreferences, the manager's pushEnabled is also called, so every engine
 * registers the token.
 */
package com.prinefen.app.models.push_notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import com.prinefen.app.R

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.from)

        // Title and body come from the message's notification part, while the reminder flags come
        // from its data map, and any absent value stays null.
        val title = remoteMessage.notification?.title
        val message = remoteMessage.notification?.body
        val isReminder = remoteMessage.data?.get("reminder")
        val reminderType = remoteMessage.data?.get("reminder_type")

        // Only the exact string "true" sets isReminder; "True" or a missing key gives false.
        val reminder = Reminder(title, message, isReminder == "true", reminderType)
        sendNotification(reminder)
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
        sendRegistrationToServer(token)
    }

    private fun handleNow() {
        Log.d(TAG, "Short lived task is done.")
    }

    /**
     * A null token resets every engine instead of registering anything.
     */
    private fun sendRegistrationToServer(token: String?) {
        token?.let {
            PushNotificationsManager.devicePushTokenLoaded(token)

            val preferences = PushNotificationsPreferences()
            if (preferences.isPushNotificationsEnabled) {
                // The success callback is ignored here.
                PushNotificationsManager.pushEnabled {
                    // no op
                }
            }
        } ?: PushNotificationsManager.reset()
    }

    private fun sendNotification(reminder: Reminder) {
        val intent = reminder.getIntentForReminderType(this)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // added there. Older versions use FLAG_ONE_SHOT, so the intent can fire only once. Request
        // code 0 is shared by every notification.
        val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        } else {
            PendingIntent.getActivity(this, 0, intent,
                            PendingIntent.FLAG_ONE_SHOT)
        }
        val channelId = "default_channel_id"
        val notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(reminder.title)
                .setContentText(reminder.message)
                .setAutoCancel(true)
                .setSound(notificationSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, so repeating this for every message is harmless.
            val channel = NotificationChannel(channelId,
                    "PrineFen",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build())
    }

    companion object {

        private val TAG = "FirebaseMsgService"
    }
}
