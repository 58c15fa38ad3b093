/*
 * Wraps a Budget list request: network errors or failures while processing the reply arrive in
 * onFailure, HTTP replies arrive in onResponse, and the HTTP path passes the raw OkHttp response
 * along.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Budget
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetBudgetsCallback(private val callback: (Result<List<Budget>>) -> Unit) : Callback<List<Budget>> {
    override fun onFailure(call: Call<List<Budget>>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<Budget>>, response: Response<List<Budget>>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as List<Budget>, response.raw()))
        } else {
            // The HttpException built from the response keeps the status code and message for the
            // caller.
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
