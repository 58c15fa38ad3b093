/*
 * Delivers the outcome of a subscription request to the given lambda. A 2xx reply becomes Ok with
 * the Subscription and the raw OkHttp response. Any other HTTP code becomes an Error wrapping an
 * HttpException. A transport or conversion failure becomes an Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Subscription
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetUsersSubscriptionCallback(
    private val callback: (Result<Subscription>) -> Unit
) : Callback<Subscription> {

    override fun onResponse(call: Call<Subscription>, response: Response<Subscription>) {
        if (response.isSuccessful) {
            val subscription = response.body() as Subscription

            callback.invoke(Result.Ok(subscription, response.raw()))
        } else {
            // HttpException keeps the Response, so the handler can still read the status code and
            // error body from it.
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }

    override fun onFailure(call: Call<Subscription>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }
}
