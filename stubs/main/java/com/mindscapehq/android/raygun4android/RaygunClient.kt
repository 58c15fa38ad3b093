// Stand-in for Raygun's RaygunClient: keeps the user and writes what it is sent, uncaught exceptions included, to the log instead of a server.
package main.java.com.mindscapehq.android.raygun4android

import android.app.Activity
import android.content.Context
import android.util.Log
import main.java.com.mindscapehq.android.raygun4android.messages.RaygunUserInfo

object RaygunClient {

    private const val TAG = "RaygunClient"

    private var appContext: Context? = null
    private var user: RaygunUserInfo? = null

    fun init(context: Context) {
        appContext = context.applicationContext
        Log.i(TAG, "Crash reporting started")
    }

    /**
     * Logs each uncaught exception, then hands it on to the handler that was there before.
     */
    fun attachExceptionHandler() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        if (previous is ReportingHandler) return
        Thread.setDefaultUncaughtExceptionHandler(ReportingHandler(previous))
    }

    fun attachPulse(activity: Activity) {
        Log.i(TAG, "Monitoring from ${activity.javaClass.simpleName}")
    }

    fun setUser(user: RaygunUserInfo) {
        this.user = user
        Log.i(TAG, "User ${user.identifier}")
    }

    fun send(throwable: Throwable) {
        Log.e(TAG, "Report for user ${user?.identifier}", throwable)
    }

    private class ReportingHandler(
        private val previous: Thread.UncaughtExceptionHandler?
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, throwable: Throwable) {
            Log.e(TAG, "Uncaught exception on ${thread.name} for user ${user?.identifier}", throwable)
            previous?.uncaughtException(thread, throwable)
        }
    }
}
