/*
 * A singleton that sends each logged event's description, with device and app metadata, to every
 * registered engine. The engine list starts with one PrineFenAnalyticsEngine.
 */
package com.prinefen.app.models

import com.prinefen.app.BuildConfig

object Analytics {
    private val engines = mutableListOf<AnalyticsEngine>()
    private val metadata = mutableMapOf<String, String>()

    init {
        engines.add(PrineFenAnalyticsEngine())
    }

    /**
     * Called once per engine inside log, so each engine gets its own new map.
     */
    private fun getMetadata(): HashMap<String, String> {
        return hashMapOf<String, String>(
                "Mobile Platform" to "Android",
                "Mobile OS" to android.os.Build.VERSION.RELEASE,
                "Mobile OS Platform" to "Android ${android.os.Build.VERSION.RELEASE}",
                "Mobile Device" to android.os.Build.MODEL,
                "Mobile App Version" to "Android version: ${BuildConfig.VERSION_NAME} build: ${BuildConfig.VERSION_CODE}"
        )
    }

    /**
     * Drops any other engines and leaves only the single default one.
     */
    fun resetClients() {
        engines.clear()
        engines.add(PrineFenAnalyticsEngine())
    }

    fun log(event: AnalyticsEvent) {
        for (engine in engines) {
            engine.sendAnalyticsEvent(
                event.getDescription(),
                getMetadata()
            )
        }
    }
}
