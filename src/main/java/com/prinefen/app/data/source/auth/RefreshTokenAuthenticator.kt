/*
 * OkHttp authenticator that answers 401 responses by retrying with a newer token. If the session
 * already holds a token different from the one the request used, it retries with that. Otherwise
 * it refreshes through the API under a class-wide lock, saves the result in Session and retries
 * with it. The companion flag isRefreshing, shared by all instances, lets other threads see a
 * refresh in progress, wait for the lock and reuse the saved token. Counting the chain of prior
 * responses caps the retries, after which it returns null and OkHttp delivers the last 401.
 */
package com.prinefen.app.data.source.auth

import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.AccessTokenInfo
import com.prinefen.app.models.Session
import okhttp3.Authenticator
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import retrofit2.HttpException
import timber.log.Timber

class RefreshTokenAuthenticator(private val httpBuilder: OkHttpClient.Builder) : Authenticator {

    companion object {
        /**
         * Set by refreshToken while it holds the lock and reset in finally; setRefreshing can also
         * change it.
         */
        var isRefreshing = false

        /**
         * A property named isRefreshing already gets a JVM setter called setRefreshing, so this
         * function needs another JVM name to compile.
         */
        @JvmName("setRefreshingFlag") fun setRefreshing(refreshing: Boolean) { isRefreshing = refreshing }
    }

    override fun authenticate(route: Route?, response: Response): Request? {

        if (response == null) {
            Timber.i("Response was null")
            return null
        }

        // Returning a Request makes OkHttp resend it, and returning null ends the attempt; only
        // 401 is handled here.
        if (response.code == 401) {
            if (!isRefreshing) {
                val responseToken: String? = response.request.header("Authorization")
                val currToken: String? = Session.authToken?.authToken
                if (currToken != null) {
                    Timber.d("Current token exists")
                    // A different token means another call has refreshed since this request was
                    // sent, so the request is retried with the current token without a new
                    // refresh.
                    if (responseToken != currToken) {
                        Timber.d("Current wasn't the same as the requests token")
                        return generateRequest(response, currToken)
                    } else {
                        Timber.d("Current was the same as the request token, need a new token")
                    }
                }

                val newToken = refreshToken()
                if (newToken != null) {
                    Timber.d("Refresh token successfully downlaoded")
                    return generateRequest(response, newToken)
                }


                // The refresh failed: on the third 401 in a chain the token is cleared and the
                // call gives up; before that, the original request is retried unchanged.
                if (responseCount(response) >= 3) {
                    Timber.e("Retried Authenticator too many times")
                    Session.clearToken()
                    return null
                }

            } else {
                // Another thread is refreshing: wait for it to finish, then retry with the saved token.
                if (responseCount(response) >= 3) {
                    Timber.e("Retried Authenticator too many times")
                    return null
                }
                // The empty block only waits until any thread inside refreshToken releases the
                // class lock, so the token read next is the refreshed one if that refresh
                // succeeded.
                synchronized(RefreshTokenAuthenticator::class.java) {}
                val latestToken: String? = Session.authToken?.authToken
                if (latestToken != null && latestToken != response.request.header("Authorization")) {
                    return generateRequest(response, latestToken)
                }
            }
            // Retry the original request unchanged
            return response.request.newBuilder().build()
        } else {
            Timber.i("Response code not 401, code: ${response.code}")
            return null
        }

    }

    private fun generateRequest(response: Response, token: String): Request {
        // The token is sent as stored, with no prefix, replacing the Authorization header of the
        // failed request.
        return response.request.newBuilder()
            .header("Accept", "application/json")
            .header("Authorization", token)
            .build()
    }

    private fun refreshToken(): String? {
        synchronized(RefreshTokenAuthenticator::class.java) {
            // With no saved token there is no refresh token to send, so no network call is made.
            val oldToken = Session.authToken ?: return null

            isRefreshing = true

            try {
                // Runs synchronously on the thread that got the 401. An exception here propagates
                // out of authenticate after finally clears the flag.
                val result =
                    PrineFenRemoteDataSource().getAuthToken(oldToken.refresh_token).execute()

                // Any response without a body counts as a failure, and its HTTP status message is
                // logged.
                if (result.body() != null) {
                    Timber.i("SUCCESS with Authenticator to refresh token!")
                    val newToken: AccessTokenInfo = result.body()!!
                    Session.saveAuthToken(newToken)
                    return newToken.authToken
                }

                Timber.e("Failed to get a new Token via API")
                Timber.e("Failure reason: ${HttpException(result).message()}")

                return null
            } finally {
                isRefreshing = false
            }
        }
    }

    /**
     * Counts this response and each priorResponse. A first 401 gives 1, a 401 after one retry
     * gives 2, and a 401 after two retries gives 3, which reaches the limit.
     */
    private fun responseCount(response: Response?): Int {
        var result = 0
        var res: Response? = response
        while (res != null) {
            res = res.priorResponse
            result++
        }
        Timber.i("ResponseCount = $result")
        return result
    }

}
