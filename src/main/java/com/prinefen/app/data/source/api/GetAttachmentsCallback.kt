/*
 * Relays a Retrofit attachment-list call to the caller's lambda as a Result. Success carries the
 * parsed list and raw OkHttp response. A non-2xx status becomes Result.Error with an
 * HttpException. A throwable from the call becomes Result.Exception after ErrorUtils.parseFailure
 * sees it.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Attachment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetAttachmentsCallback(private val callback: (Result<List<Attachment>>) -> Unit) :
    Callback<List<Attachment>> {
    override fun onFailure(call: Call<List<Attachment>>?, t: Throwable) {
            ErrorUtils.parseFailure(t)
        callback.invoke(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<Attachment>>, response: Response<List<Attachment>>) {
        if (response.isSuccessful) {
            // The body is cast straight to a non-null List<Attachment>, and the raw response is
            // kept for status and headers.
            val data = response.body() as List<Attachment>
            val raw = response.raw()
            callback.invoke(Result.Ok(data, raw))
        } else {
            // HttpException is built from the unsuccessful response so callers can read its status
            // code.
            val exception = HttpException(response)
            val raw = response.raw()
            callback.invoke(Result.Error(exception, raw))
        }
    }
}
