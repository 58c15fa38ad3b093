/*
 * Registers this device's push token with the server through DeviceRepository and records the
 * outcome in PushNotificationsPreferences. Both the token from devicePushTokenLoaded and the user
 * from setup must be set before registration can run. If either is missing, the callback gets
 * false. A nonzero stored device id marks an existing registration, and reset deletes it on the
 * server and clears it.
 */
package com.prinefen.app.models.push_notifications

import com.prinefen.app.data.repository.DeviceRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.User

/**
 * 'NotificationsEngine' that registers this device with the server for push notifications.
 */
class ServerPushNotificationsEngine: NotificationsEngine {

    /**
     * Persists the registered device id, which is 0 when there is none, and the enabled flag that
     * setup and reset read.
     */
    private val preferences = PushNotificationsPreferences()
    private val deviceRepo = DeviceRepository()
    /**
     * Stays null until devicePushTokenLoaded runs, and while it is null every registration attempt
     * reports false.
     */
    private var devicePushToken: String? = null
    private var user: User? = null

    override fun devicePushTokenLoaded(token: String) {
        this.devicePushToken = token
    }

    override fun setup(user: User) {
        this.user = user

        // Registers automatically only when push is enabled but no device id is stored, so an
        // existing registration is not repeated on every setup.
        if (preferences.isPushNotificationsEnabled
                && preferences.pushNotificationRegisteredDeviceId == 0) {
            registerForNotifications { }
        }
    }

    override fun pushEnabled(success: (Boolean) -> Unit) {
        registerForNotifications(success)
    }

    override fun reset() {
        deregisterFromNotifications()
    }

    //region PRIVATE HELPERS
    private fun registerForNotifications(success: (Boolean) -> Unit) {
        // If user or token is null, success(false) is called at once and no request is made.
        user?.let { user ->
            devicePushToken?.let { token ->
                deviceRepo.createDevice(user.id, token) { response ->

                    if (response is ApiResponse.Success) {
                        // The server-assigned id stored here is what deregisterFromNotifications
                        // later deletes.
                        preferences.pushNotificationRegisteredDeviceId = response.value.id
                        preferences.isPushNotificationsEnabled = true
                        success(true)
                    } else if (response is ApiResponse.Failure) {
                        // Turning the flag off means setup's automatic registration will not retry
                        // after a failure.
                        preferences.isPushNotificationsEnabled = false
                        success(false)
                    }
                }
            } ?: success(false)
        } ?: success(false)
    }

    private fun deregisterFromNotifications() {
        val registeredDeviceId = preferences.pushNotificationRegisteredDeviceId
        // With no stored id there is nothing to delete on the server.
        if (registeredDeviceId == 0) {
            return
        }

        deviceRepo.deleteDevice(registeredDeviceId) { response ->
            if (response is ApiResponse.Success) {
                preferences.isPushNotificationsEnabled = false
                // Preferences are cleared only on success, so after a failed delete the id remains
                // for the next reset.
                preferences.pushNotificationRegisteredDeviceId = 0
            } else if (response is ApiResponse.Failure) {

            }
        }
    }
    //endregion
}
