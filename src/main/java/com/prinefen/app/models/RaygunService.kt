/*
 * Wraps the Raygun client. startCrashReporting initialises the client and attaches its exception
 * handler, and the activity monitor, user identity and manual exception sends all go through that
 * same static client.
 */
package com.prinefen.app.models

import android.app.Activity
import android.content.Context

import com.prinefen.app.data.source.models.User

import main.java.com.mindscapehq.android.raygun4android.RaygunClient
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo

object RaygunService {

    fun startCrashReporting(applicationContext: Context) {
        RaygunClient.init(applicationContext)
        RaygunClient.attachExceptionHandler()
    }

    fun startRealtimeMonitor(startingActivity: Activity) {
        RaygunClient.attachPulse(startingActivity)
    }

    fun setUser(user: User) {

        // Set the user now that we have them
        val raygunUserInfo = RaygunUserInfo()
        raygunUserInfo.identifier = user.id.toString()
        raygunUserInfo.fullName = user.name
        raygunUserInfo.email = user.email
        // Ties later reports to this named user instead of an anonymous one.
        raygunUserInfo.isAnonymous = false

        RaygunClient.setUser(raygunUserInfo)
    }

    fun logException(t: Throwable) {
        RaygunClient.send(t)
    }

}
