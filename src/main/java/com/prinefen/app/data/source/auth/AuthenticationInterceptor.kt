/*
 * OkHttp interceptor that adds a JSON Accept header to every request. Unless the request carries
 * the No-Authentication marker, it also sets Authorization to the stored session token before
 * passing the request on.
 */
package com.prinefen.app.data.source.auth

import com.prinefen.app.models.Session
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class AuthenticationInterceptor : Interceptor {

    companion object {
        const val AUTHORISATION = "Authorization"
        const val ACCEPT = "Accept"
        const val APPJSON = "application/json"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        Timber.d("Authentication Interceptor")
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
            .header(ACCEPT, APPJSON)

        // Requests marked with the No-Authentication header are sent without a token
        if (originalRequest.header("No-Authentication") == null) {
            Timber.d("Requires Authorization header")
            try {
                // Any failure while loading the token becomes an IOException, so the call fails
                // through OkHttp's normal IOException path.
                builder.header(AUTHORISATION, Session.safeLoadToken().authToken)
            } catch (exception: Throwable) {
                Timber.e(exception)
                throw IOException("Authorization Token is empty")
            }
        } else {
            // The marker is only a signal to this interceptor and is removed, so the server never
            // receives it.
            builder.removeHeader("No-Authentication")
        }

        val newRequest = builder.build()
        return chain.proceed(newRequest)
    }
}
