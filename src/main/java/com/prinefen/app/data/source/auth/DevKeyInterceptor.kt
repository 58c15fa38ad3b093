/*
 * Interceptor used in dev-key mode. It works like AuthenticationInterceptor but sends
 * Authorization as "Key " followed by the dev key, and it drops the No-Authentication marker from
 * requests that carry it.
 */
package com.prinefen.app.data.source.auth

import okhttp3.Interceptor
import okhttp3.Response

class DevKeyInterceptor(val devKey: String) :
    Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
            .header("Accept", "application/json")

        if (originalRequest.header("No-Authentication") == null) {
            builder.header("Authorization", "Key $devKey")
        } else {
            builder.removeHeader("No-Authentication")
        }

        val newRequest = builder.build()
        return chain.proceed(newRequest)
    }

}
