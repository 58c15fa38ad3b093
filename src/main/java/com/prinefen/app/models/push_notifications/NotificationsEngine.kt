/*
 * Contract for one push backend; PushNotificationsManager forwards each lifecycle event to every
 * implementation.
 */
package com.prinefen.app.models.push_notifications

import com.prinefen.app.data.source.models.User

interface NotificationsEngine {
    fun devicePushTokenLoaded(token: String)
    fun setup(user: User)
    fun pushEnabled(success: (Boolean) -> (Unit))
    fun reset()
}
