/*
 * Turns the outcome of a Retrofit delete call that returns no body into one Result for the
 * caller's lambda. A transport failure gives Result.Exception, a non-2xx reply gives Result.Error,
 * and success gives Result.Ok.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class DeleteEventCallback(private val callback: (Result<String>) -> Unit, private val eventId: String) :
    Callback<Void?> {
    override fun onFailure(call: Call<Void?>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback.invoke(Result.Exception(t))
    }

    override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
        if (response.isSuccessful) {
            val raw = response.raw()
            // The reply has no body, so success reports the eventId passed in at construction,
            // together with the raw OkHttp response.
            callback.invoke(Result.Ok(eventId, raw))
        } else {
            val exception = HttpException(response)
            val raw = response.raw()
            callback.invoke(Result.Error(exception, raw))
        }
    }
}
