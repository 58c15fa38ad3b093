/*
 * Turns the outcome of a body-less Retrofit request into a Result<Boolean> and hands it to a
 * caller-supplied lambda, which Retrofit reaches through exactly one of the two methods per call.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class BustForecastCacheCallback(private val callback: (Result<Boolean>) -> Unit) : Callback<Void> {
    /**
     * Transport or conversion errors land here; ErrorUtils.parseFailure runs first with its return
     * value unused, then the throwable goes out as Result.Exception.
     */
    override fun onFailure(call: Call<Void>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }

    /**
     * Any 2xx status yields Ok(true), since a Void body carries nothing else to report.
     */
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(true, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }
}
