/*
 * Turns Retrofit's two outcomes for one Event into one Result handler: a transport failure becomes
 * Result.Exception, and a non-2xx reply becomes Result.Error wrapping an HttpException.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Event
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetEventCallback(private val callback: (Result<Event>) -> Unit) : Callback<Event> {
    override fun onFailure(call: Call<Event>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<Event>, response: Response<Event>) {
        if (response.isSuccessful) {
            // A 2xx status counts as success, and the raw OkHttp response is passed along with the
            // body.
            callback(Result.Ok(response.body() as Event, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
