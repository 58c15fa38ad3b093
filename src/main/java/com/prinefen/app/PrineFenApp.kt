/*
 * Sets up process-wide state when the application starts. It keeps a static reference to itself
 * and loads the default shared preferences, then applies the saved app lock and theme. After that
 * it starts date-time support, logging, Firebase and crash reporting. The instance and the
 * preferences are assigned in onCreate, so code that reads them must run after the Application is
 * created. A private Timber tree passes error-level logs that carry a throwable to RaygunService.
 * restartApp relaunches the launch activity in a cleared task and then ends the process.
 */
package com.prinefen.app

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log

import androidx.preference.PreferenceManager

import com.google.firebase.FirebaseApp
import com.jakewharton.threetenabp.AndroidThreeTen
import com.prinefen.app.extensions.Theme
import com.prinefen.app.extensions.ThemeSwitcher
import com.prinefen.app.models.RaygunService
import com.prinefen.app.models.SecurityService

import timber.log.Timber

class PrineFenApp : Application() {

    companion object {
        /**
         * Assigned in onCreate, so reading it before then throws, as with any unset lateinit.
         */
        lateinit var instance: PrineFenApp
            private set

        /**
         * Renamed for the JVM so it does not clash with the getter generated for instance.
         */
        @JvmName("appInstance") fun getInstance() = instance

        fun restartApp(activity: Activity) {
            activity.finishAndRemoveTask()
            val intent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
            intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
            // Ends the process once the relaunch is requested, so static state such as instance is
            // rebuilt by the next onCreate.
            Runtime.getRuntime().exit(0)
        }
    }

    lateinit var defaultSharedPreferences: SharedPreferences

    override fun onCreate() {
        super.onCreate()
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        instance = this
        // The lock follows the pincode_enabled flag and stays off when the flag has never been
        // saved.
        SecurityService.setupLockForApp(
            defaultSharedPreferences.getBoolean(
                "pincode_enabled",
                false
            )
        )

        initTheme()

        AndroidThreeTen.init(this)
        Timber.plant(CrashReportingTree())


        FirebaseApp.initializeApp(this)

        RaygunService.startCrashReporting(applicationContext)
    }

    private fun initTheme() {
        val selectedThemeStringValue =
            defaultSharedPreferences.getString("selected_theme", null)

        // Persist the system theme as the default on first launch
        if (selectedThemeStringValue == null) {
            defaultSharedPreferences.edit()
                .putString("selected_theme", Theme.System.stringValue()).apply()
        }

        val theme = Theme.getFromString(selectedThemeStringValue)
        ThemeSwitcher.setTheme(theme)
    }

    private class CrashReportingTree : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // Verbose and debug messages are dropped. Of the rest, only ERROR entries with a
            // throwable are reported, and info or warn entries go nowhere.
            if (priority == Log.VERBOSE || priority == Log.DEBUG) {
                return
            }

            t?.let {
                if (priority == Log.ERROR) {
                    RaygunService.logException(it)
                }
            }
        }
    }

}
