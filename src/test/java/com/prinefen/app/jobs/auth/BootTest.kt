/*
 * Checks the start-up path when a token is already stored. freshToken logs the seeded user in
 * through AuthRepository and idles AppHost until the callback delivers the token. The boot test
 * saves that token with Session and launches the app. It then expects MainActivity next, a
 * different access token in Session and in the app's preferences, and the app version written to
 * the default preferences.
 */
package com.prinefen.app.jobs.auth

import android.content.Context
import androidx.preference.PreferenceManager
import com.prinefen.app.AppHost
import com.prinefen.app.data.Constants
import com.prinefen.app.data.repository.AuthRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.AccessTokenInfo
import com.prinefen.app.models.Session
import com.prinefen.app.ui.mainActivity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A token for the seeded user, from the API replacement through the app's AuthRepository. */
internal fun freshToken(): AccessTokenInfo {
    // The bare read makes AppHost.store exist before the login request is sent.
    AppHost.store
    var token: AccessTokenInfo? = null
    // The callback casts to Success, so a failed login throws instead of leaving token null.
    AuthRepository().login(AppHost.store.user.email, AppHost.store.user.password, AppHost.store.user.mfa_token) {
        token = (it as ApiResponse.Success).value
    }
    AppHost.idleUntil { token != null }
    return token!!
}

@RunWith(RobolectricTestRunner::class)
class BootTest {
    @Test
    fun aStoredTokenIsRefreshedAfterAVersionChangeThenTheMainShellOpens() {
        val app = RuntimeEnvironment.getApplication()
        val stored = freshToken()
        Session.saveAuthToken(stored)

        assertEquals(MainActivity::class.java, AppHost.next(AppHost.launch()).javaClass)
        // A changed access token shows that the stored one was refreshed, not reused.
        assertNotEquals(stored.access_token, Session.authToken!!.access_token)
        assertTrue(app.getSharedPreferences(Constants.Storage.STORAGE, Context.MODE_PRIVATE)
            .getString("access_token", "")!!.contains(Session.authToken!!.access_token))
        // 199 is the number the boot path is expected to write under
        // last_opened_app_version_number.
        assertEquals(199, PreferenceManager.getDefaultSharedPreferences(app).getInt("last_opened_app_version_number", 0))
    }
}
