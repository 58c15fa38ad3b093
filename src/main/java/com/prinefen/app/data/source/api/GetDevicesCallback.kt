/*
 * Maps a Device list request onto the Result type, and the lambda given to the constructor is the
 * only consumer, invoked from whichever Retrofit method fires.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Device
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetDevicesCallback(private val callback: (Result<List<Device>>) -> Unit) : Callback<List<Device>> {
    override fun onFailure(call: Call<List<Device>>?, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<Device>>, response: Response<List<Device>>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as List<Device>, response.raw()))
        } else {
            // A 500 reply, for instance, is wrapped in HttpException and reported as Result.Error,
            // not Result.Exception.
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
