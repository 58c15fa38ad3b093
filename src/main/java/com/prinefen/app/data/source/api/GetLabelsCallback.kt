/*
 * Maps the outcome of a string-list request onto one Result for the given function, which each
 * handler calls once.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetLabelsCallback(private val callback: (Result<List<String>>) -> Unit) : Callback<List<String>> {
    override fun onFailure(call: Call<List<String>>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {
        if (response.isSuccessful) {
            // Ok carries the body and the raw response, so callers can still read headers.
            callback(Result.Ok(response.body() as List<String>, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
