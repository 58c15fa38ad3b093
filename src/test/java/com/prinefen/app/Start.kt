package com.prinefen.app

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start: boots PrineFenApp and the launcher in Robolectric against the API and Pusher replacements, follows
 * the activities it starts and prints where it landed. Run with `mvn -B test -Dtest=Start` (not one of the tests).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        println("API replacement: " + AppHost.store.fileBaseUrl.removeSuffix("files/"))
        val launcher = AppHost.launch()
        println("started: " + launcher.javaClass.simpleName)
        val activity = AppHost.next(launcher)
        val screens = (activity as? androidx.fragment.app.FragmentActivity)?.supportFragmentManager?.fragments
            ?.filter { it.isVisible }?.joinToString { it.javaClass.simpleName }
        println("landed on: ${activity.javaClass.simpleName} showing ${screens ?: "its own layout"}")
    }
}
