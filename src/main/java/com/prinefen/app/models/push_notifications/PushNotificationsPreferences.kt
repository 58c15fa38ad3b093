/*
 * Typed accessors over the app's default SharedPreferences for push state. They cover whether the
 * user enabled push, whether the token is registered with Mixpanel, the last signed-in user's
 * analytics id and a registered device id. Every property reads and writes storage on each access,
 * so separate instances see the same values and nothing is cached in the object.
 */
package com.prinefen.app.models.push_notifications

import com.prinefen.app.PrineFenApp

class PushNotificationsPreferences {

    /**
     * Only the enabled key is reachable outside this class, through SharedKeys.
     */
    object SharedKeys {
        val PUSH_NOTIFICATION_ENABLED_KEY = "push_notifications_enabled"
    }

    private val IS_MIXPANEL_PUSH_TOKEN_REGISTERED_KEY = "is_mixpanel_push_token_registered"
    private val LAST_USER_SIGNED_IN_ANALYTICS_ID = "last_user_signed_in_analytics_id"
    private val PUSH_NOTIFICATION_REGISTERED_DEVICE_ID = "push_notification_registered_device_id"

    /**
     * Reads false when the key was never written. Writes use apply, so they reach disk
     * asynchronously while reads see the new value at once.
     */
    var isMixpanelPushTokenRegistered: Boolean
        get() = PrineFenApp.getInstance().defaultSharedPreferences.getBoolean(IS_MIXPANEL_PUSH_TOKEN_REGISTERED_KEY, false)
        set(isRegistered) = PrineFenApp.getInstance().defaultSharedPreferences.edit().putBoolean(IS_MIXPANEL_PUSH_TOKEN_REGISTERED_KEY, isRegistered).apply()

    /**
     * Assigning null makes putString remove the key, so the getter returns null again afterwards.
     */
    var lastUserSignedInAnalyticsId: String?
        get() = PrineFenApp.getInstance().defaultSharedPreferences.getString(LAST_USER_SIGNED_IN_ANALYTICS_ID, null)
        set(userAnalyticsId) = PrineFenApp.getInstance().defaultSharedPreferences.edit().putString(LAST_USER_SIGNED_IN_ANALYTICS_ID, userAnalyticsId).apply()

    var isPushNotificationsEnabled: Boolean
        get() = PrineFenApp.getInstance().defaultSharedPreferences.getBoolean(SharedKeys.PUSH_NOTIFICATION_ENABLED_KEY, false)
        set(enabled) = PrineFenApp.getInstance().defaultSharedPreferences.edit().putBoolean(SharedKeys.PUSH_NOTIFICATION_ENABLED_KEY, enabled).apply()

    /**
     * Reads 0 when no value was ever stored.
     */
    var pushNotificationRegisteredDeviceId: Int
        get() {
            return PrineFenApp.getInstance().defaultSharedPreferences.getInt(PUSH_NOTIFICATION_REGISTERED_DEVICE_ID, 0)
        }
        set(value) {
            PrineFenApp.getInstance().defaultSharedPreferences.edit().also {
                it.putInt(PUSH_NOTIFICATION_REGISTERED_DEVICE_ID, value)
            }.apply()
        }

}
