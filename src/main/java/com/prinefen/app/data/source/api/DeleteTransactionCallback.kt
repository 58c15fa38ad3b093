/*
 * Maps a Retrofit delete call that returns no body onto one Result for the caller's lambda. No
 * HTTP reply gives Result.Exception, a non-2xx status gives Result.Error, and success gives
 * Result.Ok.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class DeleteTransactionCallback(private val callback: (Result<Int>) -> Unit, private val transactionId: Int) :
    Callback<Void?> {
    override fun onFailure(call: Call<Void?>, t: Throwable) {
            ErrorUtils.parseFailure(t)
        callback.invoke(Result.Exception(t))
    }

    override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
        if (response.isSuccessful) {
            val raw = response.raw()
            // With no body to read, success echoes the transactionId given at construction,
            // alongside the raw response.
            callback.invoke(Result.Ok(transactionId, raw))
        } else {
            // HttpException wraps the unsuccessful response, so its status code and message travel
            // with the Result.
            val exception = HttpException(response)
            val raw = response.raw()
            callback.invoke(Result.Error(exception, raw))
        }
    }
}
