/*
 * Wraps the Retrofit callback for a single attachment so the caller's lambda receives one Result.
 * A 2xx reply gives the parsed Attachment with the raw response, other replies give Result.Error,
 * and transport failures give Result.Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Attachment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetAttachmentCallback(private val callback: (Result<Attachment>) -> Unit) : Callback<Attachment> {
    /**
     * The call parameter is nullable and never read, so the outcome depends only on the throwable.
     */
    override fun onFailure(call: Call<Attachment>?, t: Throwable) {
            ErrorUtils.parseFailure(t)
        callback.invoke(Result.Exception(t))
    }

    override fun onResponse(call: Call<Attachment>, response: Response<Attachment>) {
        if (response.isSuccessful) {
            // The body is cast to a non-null Attachment before it is wrapped in Result.Ok.
            val data = response.body() as Attachment
            val raw = response.raw()
            callback.invoke(Result.Ok(data, raw))
        } else {
            val exception = HttpException(response)
            val raw = response.raw()
            callback.invoke(Result.Error(exception, raw))
        }
    }
}
