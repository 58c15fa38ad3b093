/*
 * Adapts a Retrofit call returning an Account into the Result type: the caller's lambda gets Ok
 * with the parsed body, Error with an HttpException for non-2xx codes, or Exception for transport
 * failures.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Account
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CreateAccountCallback(private val callback: (Result<Account>) -> Unit) : Callback<Account> {
    /**
     * The raw OkHttp response is kept in both Ok and Error, so callers can still read headers or
     * the status code.
     */
    override fun onResponse(call: Call<Account>, response: Response<Account>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(response.body() as Account, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }

    override fun onFailure(call: Call<Account>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }
}
