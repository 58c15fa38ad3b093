/*
 * Reports an attachment upload as a Result: Ok with the server's Attachment and the raw response
 * on 2xx, Error with an HttpException on other statuses, and Exception when no response arrived.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Attachment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class UploadAttachmentToTransactionCallback(private val callback: (Result<Attachment>) -> Unit) : Callback<Attachment> {
    override fun onFailure(call: Call<Attachment>, t: Throwable) {
        // parseFailure runs before the callback is invoked.
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<Attachment>, response: Response<Attachment>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as Attachment, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
