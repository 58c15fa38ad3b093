/*
 * Bridges an attachment update request to the supplied lambda. Retrofit's failure path becomes
 * Result.Exception, and its response path becomes Ok with the Attachment or Error with an
 * HttpException depending on the status code.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Attachment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class UpdateAttachmentCallback(
    private val callback: (Result<Attachment>) -> Unit
) : Callback<Attachment> {

    override fun onFailure(call: Call<Attachment>?, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }

    /**
     * Retrofit calls this for every HTTP reply, including error codes, so the success check
     * decides between Ok and Error.
     */
    override fun onResponse(call: Call<Attachment>, response: Response<Attachment>) {
        if (response.isSuccessful) {
            val attachment = response.body() as Attachment

            callback.invoke(Result.Ok(attachment, response.raw()))
        } else {
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }
}
