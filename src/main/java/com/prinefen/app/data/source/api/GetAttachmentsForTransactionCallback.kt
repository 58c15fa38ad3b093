/*
 * Sends the outcome of a Retrofit call for a transaction's attachments to the caller's lambda as a
 * single Result. A 2xx reply gives the parsed list, another status gives Result.Error around an
 * HttpException, and no reply gives Result.Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Attachment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetAttachmentsForTransactionCallback(private val callback: (Result<List<Attachment>>) -> Unit) :
    Callback<List<Attachment>> {
    override fun onFailure(call: Call<List<Attachment>>?, t: Throwable) {
            // The throwable goes to ErrorUtils.parseFailure first and is then passed on unchanged
            // inside Result.Exception.
            ErrorUtils.parseFailure(t)
        callback.invoke(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<Attachment>>, response: Response<List<Attachment>>) {
        if (response.isSuccessful) {
            // The body is cast to a non-null List<Attachment> and paired with the raw OkHttp
            // response in Result.Ok.
            val data = response.body() as List<Attachment>
            val raw = response.raw()
            callback.invoke(Result.Ok(data, raw))
        } else {
            val exception = HttpException(response)
            val raw = response.raw()
            callback.invoke(Result.Error(exception, raw))
        }
    }
}
