/*
 * Delivers a single DataFeed, or the reason it could not be fetched, to the stored function as a
 * Result.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.DataFeed
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetDataFeedCallback(private val callback: (Result<DataFeed>) -> Unit) : Callback<DataFeed> {
    /**
     * The call argument is declared nullable here and is never read.
     */
    override fun onFailure(call: Call<DataFeed>?, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<DataFeed>, response: Response<DataFeed>) {
        if (response.isSuccessful) {
            // response.raw() is the underlying OkHttp response, kept so callers can read headers
            // or status next to the body.
            callback(Result.Ok(response.body() as DataFeed, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
