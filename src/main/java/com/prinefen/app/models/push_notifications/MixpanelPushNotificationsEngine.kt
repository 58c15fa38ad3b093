/*
 * Links the device push token to the signed-in user's Mixpanel people profile. setup clears any
 * earlier Mixpanel identity, identifies the user by their analytics id and stores that id in
 * preferences. A token is kept in memory when it arrives and is sent to Mixpanel at that moment if
 * the stored flags allow it, or later on pushEnabled. reset removes the token from the profile,
 * forgets the stored id and resets Mixpanel. The add and remove helpers rebuild the client from
 * the stored id whenever the in-memory instance is null.
 */
package com.prinefen.app.models.push_notifications

import android.content.pm.PackageManager
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.PreferenceService
import timber.log.Timber

class MixpanelPushNotificationsEngine : NotificationsEngine {

    private var mixpanel: MixpanelAPI? = null
    private val preferences: PushNotificationsPreferences = PushNotificationsPreferences()
    /**
     * Held only in memory, so a new engine knows no token until devicePushTokenLoaded is called.
     */
    private var devicePushToken: String? = null

    override fun devicePushTokenLoaded(token: String) {
        devicePushToken = token

        // The registered flag skips resending a token that is already registered; for example
        // enabled=true, registered=false and a stored id "abc" sends it.
        if (preferences.isPushNotificationsEnabled &&
                !preferences.isMixpanelPushTokenRegistered &&
                preferences.lastUserSignedInAnalyticsId != null) {
            addPushTokenOnMixpanel(token)
        }
    }

    override fun setup(user: User) {
        mixpanel?.reset()

        // Users without an analytics id stop here after the reset, and the stored id is left as it
        // was.
        val userAnalyticsId = user.unique_analytics_tracking_id ?: return

        initialiseMixpanel(userAnalyticsId)
        preferences.lastUserSignedInAnalyticsId = userAnalyticsId
    }

    /**
     * Always reports success, even when no token is known and nothing is sent.
     */
    override fun pushEnabled(success: (Boolean) -> (Unit)) {
        devicePushToken?.let {
            addPushTokenOnMixpanel(it)
        }
        success(true)
    }

    override fun reset() {
        Timber.d("✅ Mixpanel reset")
        // The token is removed before the stored id is cleared, because removal may need that id
        // to rebuild the Mixpanel client.
        devicePushToken?.let { removePushTokenOnMixpanel(it) }
        preferences.lastUserSignedInAnalyticsId = null
        mixpanel?.reset()
    }

    private fun initialiseMixpanel(userAnalyticsId: String) {
        val context = PrineFenApp.getInstance().baseContext
        val appInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        // The API token comes from manifest meta-data, and the PreferenceService staging flag
        // chooses the key; a missing entry makes the cast throw.
        val mixpanelApiKey = if (PreferenceService().stagingEnvironment) {
            appInfo.metaData.get("com.mixpanel.StagingToken") as String
        } else {
            appInfo.metaData.get("com.mixpanel.ProductionToken") as String
        }

        this.mixpanel = MixpanelAPI.getInstance(context, mixpanelApiKey)
        this.mixpanel?.identify(userAnalyticsId)
        this.mixpanel?.people?.identify(userAnalyticsId)
    }

    private fun addPushTokenOnMixpanel(devicePushToken: String) {
        if (this.mixpanel == null) {
            // With no client, one is rebuilt from the stored analytics id; with no stored id,
            // nothing is sent.
            preferences.lastUserSignedInAnalyticsId?.let { initialiseMixpanel(it) } ?: run {
                Timber.d("❎ Mixpanel not initialised - Push Token not added to user profile")
                return
            }
        }

        this.mixpanel?.let { mixpanel ->
            Timber.d("✅ Mixpanel device token added to user")
            mixpanel.people.setPushRegistrationId(devicePushToken)
            // flush sends the queued profile update at once instead of waiting for Mixpanel's
            // batching.
            mixpanel.flush()
            preferences.isMixpanelPushTokenRegistered = true
        }
    }

    private fun removePushTokenOnMixpanel(devicePushToken: String) {
        if (this.mixpanel == null) {
            preferences.lastUserSignedInAnalyticsId?.let { initialiseMixpanel(it) } ?: run {
                Timber.d("❎ Mixpanel not initialised - Push Token not removed")
                return
            }
        }

        this.mixpanel?.let { mixpanel ->
            Timber.d("✅ Mixpanel device token removed from user")
            mixpanel.people.clearPushRegistrationId(devicePushToken)
            mixpanel.flush()
            // The flag is cleared so a later devicePushTokenLoaded can register the token again.
            preferences.isMixpanelPushTokenRegistered = false
        }
    }
}
