package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * The endpoint returns no body, so success is reported as Ok with a null value.
 */
class CreateEventCallback(private val callback: (Result<String?>) -> Unit) : Callback<Void> {
    override fun onFailure(call: Call<Void>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }

    /**
     * Callers must test for Ok rather than read its value, which is always null here.
     */
    override fun onResponse(call: Call<Void>?, response: Response<Void>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(null, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }
}
