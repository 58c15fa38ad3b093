/*
 * Reports the outcome of a body-less request as a Result<Int>: with a deviceId of 7 and a 204
 * reply, the lambda receives Ok(7); a 403 gives Error, and a network throwable gives Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class DeleteDeviceCallback(private val callback: (Result<Int>) -> Unit, private val deviceId: Int) : Callback<Void> {
    override fun onFailure(call: Call<Void>?, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }

    /**
     * The value in Ok is the constructor's deviceId, since a Void response has no body to read.
     */
    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(deviceId, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }
}
