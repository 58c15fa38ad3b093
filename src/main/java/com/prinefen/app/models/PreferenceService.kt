/*
 * Reads and writes four settings in the app-wide default shared preferences, and each property
 * goes straight to storage with no caching. Booleans default to false and the dev key to null when
 * unset. Setters use apply(), so the write to disk happens asynchronously while later reads see
 * the new value at once.
 */
package com.prinefen.app.models

import com.prinefen.app.PrineFenApp

/**
 * A service class for working with shared preferences throughout the application.
 */
class PreferenceService {

    private val STAGING_KEY = "staging_enabled"

    private val ALLOW_SCREENSHOTS_KEY = "allow_screenshots"

    private val DEV_ACCESS_KEY = "dev_key_access"

    private val OVERRIDE_DEV_KEY = "should_override_auth"

    var stagingEnvironment: Boolean
        get() = PrineFenApp.instance.defaultSharedPreferences.getBoolean(STAGING_KEY, false)
        set(isOn: Boolean) = PrineFenApp.instance.defaultSharedPreferences.edit().putBoolean(STAGING_KEY, isOn).apply()

    var allowScreenshots: Boolean
        get() = PrineFenApp.instance.defaultSharedPreferences.getBoolean(ALLOW_SCREENSHOTS_KEY, false)
        set(value) = PrineFenApp.instance.defaultSharedPreferences.edit().putBoolean(ALLOW_SCREENSHOTS_KEY, value).apply()

    /**
     * Storing null removes the key, so a later read returns null again.
     */
    var devKey: String?
        get() = PrineFenApp.instance.defaultSharedPreferences.getString(DEV_ACCESS_KEY, null)
        set(value) = PrineFenApp.instance.defaultSharedPreferences.edit().putString(DEV_ACCESS_KEY, value).apply()

    var shouldOverrideAuth: Boolean
        get() = PrineFenApp.instance.defaultSharedPreferences.getBoolean(OVERRIDE_DEV_KEY, false)
        set(value) = PrineFenApp.instance.defaultSharedPreferences.edit().putBoolean(OVERRIDE_DEV_KEY, value).apply()
}
