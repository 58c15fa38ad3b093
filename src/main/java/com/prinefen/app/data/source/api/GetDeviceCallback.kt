/*
 * Hands the outcome of a single Device request to the stored function, one Result per completed
 * call.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Device
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetDeviceCallback(private val callback: (Result<Device>) -> Unit) : Callback<Device> {
    /**
     * Reached when no HTTP reply was obtained or handling it threw, so there is no raw response to
     * attach.
     */
    override fun onFailure(call: Call<Device>?, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<Device>, response: Response<Device>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as Device, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
