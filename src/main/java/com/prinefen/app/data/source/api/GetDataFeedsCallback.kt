/*
 * Same adaptation for a list of DataFeed objects: transport failures become Result.Exception,
 * non-2xx replies Result.Error, and 2xx replies Result.Ok with the list.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.DataFeed
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetDataFeedsCallback(private val callback: (Result<List<DataFeed>>) -> Unit) : Callback<List<DataFeed>> {
    /**
     * Only the throwable is used, and the nullable call argument is ignored.
     */
    override fun onFailure(call: Call<List<DataFeed>>?, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<DataFeed>>, response: Response<List<DataFeed>>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as List<DataFeed>, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
