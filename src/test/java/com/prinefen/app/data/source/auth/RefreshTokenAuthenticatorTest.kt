/*
 * Checks how RefreshTokenAuthenticator handles repeated 401 responses when every refresh fails.
 * The length of the priorResponse chain stands for the number of earlier tries. On the second try
 * it still returns a request and keeps the stored token. On the third try it gives up, returning
 * null, and removes the token from the app's shared preferences.
 */
package com.prinefen.app.data.source.auth

import android.content.Context
import com.prinefen.app.data.Constants
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RefreshTokenAuthenticatorTest {

    /**
     * Each prior response passed in adds one earlier try to the chain. unauthorised() alone is the
     * first try, and each nesting adds one.
     */
    private fun unauthorised(prior: Response? = null) = Response.Builder()
        .request(Request.Builder().url("http://localhost/v2/me").header("Authorization", "Bearer old").build())
        .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").priorResponse(prior).build()

    @Test
    fun a401IsRetriedUntilTheThirdTryThenTheStoredTokenIsCleared() {
        // A token on disk only: nothing in memory to refresh with, so every refresh fails.
        val storage = RuntimeEnvironment.getApplication()
            .getSharedPreferences(Constants.Storage.STORAGE, Context.MODE_PRIVATE)
        // commit writes synchronously, so the token is on disk before the authenticator reads it.
        storage.edit().putString("access_token", "{}").commit()
        val authenticator = RefreshTokenAuthenticator(OkHttpClient.Builder())

        // With one prior response this is the second try, so a request is still returned and the
        // token is kept.
        assertNotNull(authenticator.authenticate(null, unauthorised(unauthorised())))
        assertTrue(storage.contains("access_token"))

        // With two prior responses this is the third try, so the authenticator returns null and
        // the stored token is cleared.
        assertNull(authenticator.authenticate(null, unauthorised(unauthorised(unauthorised()))))
        assertFalse(storage.contains("access_token"))
    }
}
