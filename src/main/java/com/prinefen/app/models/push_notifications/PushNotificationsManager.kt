/*
 * Forwards every push lifecycle call, in order, to a fixed list of engines: the server engine
 * first and Mixpanel second. Callers therefore work with one object instead of each backend.
 */
package com.prinefen.app.models.push_notifications

import com.prinefen.app.data.source.models.User

object PushNotificationsManager {

    private val engines: ArrayList<NotificationsEngine>

    init {
        engines = ArrayList()
        engines.add(ServerPushNotificationsEngine())
        engines.add(MixpanelPushNotificationsEngine())
    }

    fun devicePushTokenLoaded(token: String) {
        for (engine in engines) {
            engine.devicePushTokenLoaded(token)
        }
    }

    fun setup(user: User) {
        for (engine in engines) {
            engine.setup(user)
        }
    }

    /**
     * The same callback goes to each engine, so it may run once per engine.
     */
    fun pushEnabled(success: (Boolean) -> (Unit)) {
        for (engine in engines) {
            engine.pushEnabled(success)
        }
    }

    fun reset() {
        for (engine in engines) {
            engine.reset()
        }
    }
}
