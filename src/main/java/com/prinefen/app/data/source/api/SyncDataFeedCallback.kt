/*
 * Wraps a data feed sync request so its outcome reaches the caller as one Result. It is Ok with
 * the DataFeed and raw response, Error with an HttpException for non-2xx codes, or Exception when
 * no usable reply came back.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.DataFeed
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class SyncDataFeedCallback(
    private val callback: (Result<DataFeed>) -> Unit
) : Callback<DataFeed> {

    override fun onFailure(call: Call<DataFeed>?, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }

    /**
     * For example, a 200 reply carrying a feed goes to Ok, while a 401 or 500 goes to Error with
     * the raw response kept beside the exception.
     */
    override fun onResponse(call: Call<DataFeed>, response: Response<DataFeed>) {
        if (response.isSuccessful) {
            val feed = response.body() as DataFeed

            callback.invoke(Result.Ok(feed, response.raw()))
        } else {
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }
}
