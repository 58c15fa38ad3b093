/*
 * Wraps the outcome of a request returning an Attachment in a Result for the lambda: a 2xx
 * response gives the deserialized Attachment, any other status gives Error, and a thrown failure
 * gives Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Attachment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CreateAttachmentCallback(private val callback: (Result<Attachment>) -> Unit) : Callback<Attachment> {
    /**
     * The nullable call parameter is never read, so a null call changes nothing; only the
     * throwable is used.
     */
    override fun onFailure(call: Call<Attachment>?, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<Attachment>, response: Response<Attachment>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(response.body() as Attachment, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }
}
