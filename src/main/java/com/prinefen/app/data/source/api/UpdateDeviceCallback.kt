/*
 * Reports the result of a device update to the caller's lambda. The updated Device comes back on a
 * 2xx code, an HttpException with the raw response on other codes, and the throwable when no reply
 * could be used.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Device
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class UpdateDeviceCallback(
    private val callback: (Result<Device>) -> Unit
) : Callback<Device> {
    /**
     * The nullable call is ignored. ErrorUtils.parseFailure sees the throwable before the caller
     * does.
     */
    override fun onFailure(call: Call<Device>?, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }

    /**
     * Each branch invokes the lambda once, so the caller hears back exactly once per request.
     */
    override fun onResponse(call: Call<Device>, response: Response<Device>) {
        if (response.isSuccessful) {
            val device = response.body() as Device

            callback.invoke(Result.Ok(device, response.raw()))
        } else {
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }
}
