/*
 * Reports an event update whose reply has no body. The caller receives the event id it supplied on
 * success, an HttpException on non-2xx codes, or the throwable on failure.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * eventId is fixed at construction, so each request needs its own instance carrying the id being
 * updated.
 */
internal class UpdateEventCallback(
    private val callback: (Result<String>) -> Unit,
    private val eventId: String
) : Callback<Void> {

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        if (response.isSuccessful) {
            // The response has no body; report the updated event's id instead
            callback.invoke(Result.Ok(eventId, response.raw()))
        } else {
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }

    /**
     * There is no event id in this result, so the caller must already know which update failed.
     */
    override fun onFailure(call: Call<Void>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }
}
