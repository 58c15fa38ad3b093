/*
 * Checks how a stored access token is refreshed when the app boots. boot writes the stored
 * last-opened version number so the launch sees no upgrade. It then saves a token with the given
 * access and refresh values, launches, and returns the class of the screen the launcher leads to.
 * The test boots first with an expired access token and a usable refresh token, then with a
 * refresh token the server rejects.
 */
package com.prinefen.app.jobs.auth

import android.content.Context
import androidx.preference.PreferenceManager
import com.prinefen.app.AppHost
import com.prinefen.app.data.Constants
import com.prinefen.app.models.Session
import com.prinefen.app.ui.loginOnboarding.OnboardingActivity
import com.prinefen.app.ui.mainActivity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Same version as before, so the boot does not refresh by itself: only a 401 leads to a refresh. */
@RunWith(RobolectricTestRunner::class)
class RefreshRulesTest {
    private fun boot(accessToken: String, refreshToken: String?): Class<*> {
        val app = RuntimeEnvironment.getApplication()
        // commit, unlike apply, writes the value synchronously, so it is stored before the launch
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("last_opened_app_version_number", 199).commit()
        val token = freshToken()
        // A null refreshToken keeps the fresh token's own refresh token, so the refresh can
        // succeed. A given value such as "revoked" replaces it.
        Session.saveAuthToken(token.copy(access_token = accessToken, refresh_token = refreshToken ?: token.refresh_token))
        return AppHost.next(AppHost.launch()).javaClass
    }

    @Test
    fun a401RefreshesTheTokenAndARejectedRefreshEndsAtOnboarding() {
        // With a usable refresh token, the 401 on "expired" is expected to trigger a refresh that
        // ends on the main screen.
        assertEquals(MainActivity::class.java, boot("expired", null))
        assertNotEquals("expired", Session.authToken!!.access_token)

        assertEquals(OnboardingActivity::class.java, boot("expired", "revoked"))
        // A rejected refresh must also remove the access token from the app's storage file, not
        // only send the user to onboarding.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(Constants.Storage.STORAGE, Context.MODE_PRIVATE)
            .contains("access_token"))
    }
}
