/*
 * Maps the outcome of a Retrofit call returning a Device onto a Result and passes it to the
 * caller's lambda; apart from that lambda, the ErrorUtils call on failure is the only other step
 * taken.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Device
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CreateDeviceCallback(private val callback: (Result<Device>) -> Unit) : Callback<Device> {
    override fun onFailure(call: Call<Device>?, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }

    /**
     * The body is cast straight to Device, so the Ok branch assumes that a 2xx response carries a
     * body.
     */
    override fun onResponse(call: Call<Device>, response: Response<Device>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(response.body() as Device, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }
}
