/*
 * Wraps the Retrofit reply for an Event list so the given function receives a Result instead of
 * separate success and failure callbacks.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Event
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetEventsCallback(private val callback: (Result<List<Event>>) -> Unit) : Callback<List<Event>> {
    override fun onFailure(call: Call<List<Event>>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    /**
     * A status outside 200 to 299 still arrives here, not in onFailure, so the status check below
     * separates errors from data.
     */
    override fun onResponse(call: Call<List<Event>>, response: Response<List<Event>>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as List<Event>, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
