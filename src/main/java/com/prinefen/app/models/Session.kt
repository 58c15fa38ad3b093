package com.prinefen.app.models

import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.Constants.Storage
import com.prinefen.app.data.source.models.AccessTokenInfo
import com.prinefen.app.data.source.models.User
import com.prinefen.app.data.store.DataStoreManager
import com.prinefen.app.models.push_notifications.PushNotificationsManager
import com.prinefen.app.models.pusher_integration.PusherService
import com.prinefen.app.ui.loginOnboarding.OnboardingActivity
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

import java.util.Date

import timber.log.Timber

/**
 * A Session Service class to maintain user state across the application
 */
object Session {

    /**
     * The authenticated user for the current session.
     */
    private var user: User? = null

    /**
     * A reference to the authentication token for making requests.
     */
    var authToken: AccessTokenInfo? = null
        /**
         * Changed only by saveAuthToken, safeLoadToken, clearToken and signOut.
         */
        private set

    fun saveAuthToken(authToken: AccessTokenInfo) {
        // Memory is set before the write, so later reads need no disk load.
        this.authToken = authToken

        Timber.d("Saving Auth Token")

        val sharedPrefs = appContext.getSharedPreferences(Storage.STORAGE, Context.MODE_PRIVATE)
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(AccessTokenInfo::class.java)
        sharedPrefs.edit().putString("access_token", adapter.toJson(authToken)).apply()

        // Pusher starts here only if a user is already known; otherwise setUser starts it.
        user?.let { user ->
            PusherService.initializeApp(user)
        }
    }

    /**
     * App context, to grab preferences from.
     */
    private val appContext by lazy {
        // lazy defers reading the app instance until first use.
        PrineFenApp.instance
    }

    /**
     * The dev key override is not applied; this always returns null.
     */
    val devKey: String?
        get() {
            PreferenceService()
            return null
        }

    /**
     * Marks a new user for the session and performs any setup
     */
    fun setUser(user: User) {

        // Services are set up before the user is saved, so a throw here leaves no user stored.
        RaygunService.setUser(user)
        PushNotificationsManager.setup(user)
        PusherService.initializeApp(user)

        this.user = user

        Timber.d("Saving User")

        val sharedPrefs = appContext.getSharedPreferences(Storage.STORAGE, Context.MODE_PRIVATE)
        // Dates are written as RFC 3339 strings; safeLoadUser must build the same adapter to read
        // them back.
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe()).build()
        val adapter = moshi.adapter(User::class.java)
        sharedPrefs.edit().putString("user", adapter.toJson(user)).apply()
    }

    /**
     * Returns the user if it exists, otherwise it will try to load user from disk
     * If it fails to load from disk, it will throw an exception
     */
    fun safeLoadUser(): User {
        // The in-memory user wins; disk is read only when memory is empty, and a successful load
        // is cached.
        if (this.user != null) {
            return this.user!!
        }

        Timber.d("Loading User")

        val sharedPrefs = appContext.getSharedPreferences(Storage.STORAGE, Context.MODE_PRIVATE)
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe()).build()
        val adapter = moshi.adapter(User::class.java)

        // Throws when nothing is stored or the JSON parses to null, so callers must handle
        // Exception.
        val userJson = sharedPrefs.getString("user", null) ?: throw Exception("No user JSON string found")
        this.user = adapter.fromJson(userJson) ?: throw Exception("Failed to parse user from stored JSON")

        return this.user!!
    }

    /**
     * Returns a token if it exists, otherwise it will try to load the token from disk
     * If it fails to load from disk, it will throw an exception
     */
    fun safeLoadToken(): AccessTokenInfo {
        // The in-memory token wins; disk is read only when memory is empty, and a successful load
        // is cached.
        if (this.authToken != null) {
            return this.authToken!!
        }

        Timber.d("Loading Token")

        val sharedPrefs = appContext.getSharedPreferences(Storage.STORAGE, Context.MODE_PRIVATE)
        val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
        val adapter = moshi.adapter(AccessTokenInfo::class.java)

        val authTokenJson = sharedPrefs.getString("access_token", null) ?: throw Exception("No authToken JSON string found")
        this.authToken = adapter.fromJson(authTokenJson) ?: throw Exception("Failed to parse authToken from stored JSON")

        return this.authToken!!
    }

    /**
     * Clears the stored auth token.
     */
    fun clearToken() {

        Timber.d("Clear Session")

        val sharedPrefs = appContext.getSharedPreferences(Storage.STORAGE, Context.MODE_PRIVATE)
        // Only the token is removed; the stored user stays.
        sharedPrefs.edit().remove("access_token").apply()
        this.authToken = null
    }

    fun signOut(context: Context) {

        Analytics.resetClients()

        // Reset Stores
        DataStoreManager.clearStores()

        // Clear User Session
        appContext.getSharedPreferences(Storage.STORAGE, Context.MODE_PRIVATE).edit().clear().apply()

        PushNotificationsManager.reset()
        PusherService.reset()

        // Memory must be cleared too, or safeLoadUser and safeLoadToken would still return the old
        // values.
        this.authToken = null
        this.user = null

        // Also sets "pincode_enabled" false in default preferences.
        SecurityService.setupLockForApp(false)

        // NEW_TASK allows starting from a non-activity context; CLEAR_TASK drops the back stack so
        // signed-in screens cannot be returned to.
        context.startActivity(
            Intent(context, OnboardingActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                    or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    var googleAccount: GoogleSignInAccount? = null
}
