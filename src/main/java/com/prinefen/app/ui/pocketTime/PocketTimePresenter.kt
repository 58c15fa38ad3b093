/*
 * Drives the PocketTime settings screen by combining push-notification preferences, a device
 * lookup, the token service and the notification manager into view states. Each public action
 * first shows Loading, then moves to Data carrying an enabled flag, or to an Error message.
 * fetchData only reads whether this device is registered, while pocketTimeEnabled and
 * pocketTimeDisabled change that. Every state goes through updateView, so states produced after
 * the view stops being active are dropped.
 */
package com.prinefen.app.ui.pocketTime

import com.prinefen.app.data.repository.DeviceRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Device
import com.prinefen.app.models.push_notifications.FirebaseInstanceIDService
import com.prinefen.app.models.push_notifications.PushNotificationsManager
import com.prinefen.app.models.push_notifications.PushNotificationsPreferences

class PocketTimePresenter(private val view: PocketTime.View,
                          private val prefs: PushNotificationsPreferences = PushNotificationsPreferences(),
                          private val manager: PushNotificationsManager = PushNotificationsManager,
                          private val repo: DeviceRepository = DeviceRepository()): PocketTime.Presenter {

    override fun fetchData() {
        updateView(PocketTime.ViewState.Loading())

        if (prefs.isPushNotificationsEnabled) {
            val deviceId = prefs.pushNotificationRegisteredDeviceId
            // A stored id of 0 counts as not registered, so no network call is made and the screen
            // shows PocketTime as off.
            if (deviceId != 0) {
                // PocketTime shows as on only when the backend still returns this device; a failed
                // lookup shows it as off rather than as an error.
                repo.getDevice(deviceId) {
                    if (it is ApiResponse.Success<Device>) {
                        updateView(PocketTime.ViewState.Data(PocketTimeViewModel(true)))
                    } else if (it is ApiResponse.Failure) {
                        updateView(PocketTime.ViewState.Data(PocketTimeViewModel(false)))
                    }
                }
            } else {
                updateView(PocketTime.ViewState.Data(PocketTimeViewModel(false)))
            }
        } else {
            updateView(PocketTime.ViewState.Data(PocketTimeViewModel(false)))
        }
    }

    override fun pocketTimeEnabled() {
        updateView(PocketTime.ViewState.Loading())

        val pushTokenFirebaseInstanceIDService = FirebaseInstanceIDService()
        pushTokenFirebaseInstanceIDService.retrieveCurrentToken { token ->

            if (token != null) {
                // The token is handed to the manager before pushEnabled runs, and that call's
                // boolean result picks between Data(true) and the error message.
                manager.devicePushTokenLoaded(token)
                manager.pushEnabled {
                    if (it) {
                        updateView(PocketTime.ViewState.Data(PocketTimeViewModel(true)))
                    } else {
                        displayErrorEnablingPocketTime()
                    }
                }
            } else {
                displayErrorEnablingPocketTime()
            }
        }
    }

    private fun displayErrorEnablingPocketTime() {
        updateView(PocketTime.ViewState.Error("There was an error enabling PocketTime on this device. "
                + "Please try again later or contact support for more information."))
    }

    override fun pocketTimeDisabled() {
        updateView(PocketTime.ViewState.Loading())
        // No callback is awaited here, so the off state is shown as soon as reset returns, and
        // this path has no error state.
        manager.reset()
        updateView(PocketTime.ViewState.Data(PocketTimeViewModel(false)))
    }

    /**
     * Used for every state change, so a callback that finishes after the screen is inactive cannot
     * write to the view.
     */
    private fun updateView(state: PocketTime.ViewState) {
        if (view.isActive) {
            view.viewState = state
        }
    }
}
