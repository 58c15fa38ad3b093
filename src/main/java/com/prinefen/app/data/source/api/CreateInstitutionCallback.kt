/*
 * Bridges a Retrofit Institution request to the app's Result type: 2xx responses become Ok with
 * the body and the raw response, other statuses become Error, and network or parsing throwables
 * become Exception before the lambda is called.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Institution
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CreateInstitutionCallback(private val callback: (Result<Institution>) -> Unit) : Callback<Institution> {
    /**
     * Retrofit calls this when no HTTP response could be read, for example on a timeout.
     */
    override fun onFailure(call: Call<Institution>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<Institution>, response: Response<Institution>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(response.body() as Institution, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }
}
