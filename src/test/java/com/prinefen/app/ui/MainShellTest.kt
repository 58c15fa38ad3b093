package com.prinefen.app.ui

import com.prinefen.app.AppHost
import com.prinefen.app.ui.mainActivity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    @Test
    fun signedInUserLandsOnTheMainShell() {
        val activity = AppHost.signedIn()
        assertTrue(activity.javaClass.name, activity is MainActivity)
    }
}
