/*
 * Delivers the outcome of a Retrofit call for an account's transactions to the caller's lambda as
 * a Result. A 2xx reply gives the parsed list, any other reply gives an HttpException-backed
 * Result.Error, and no reply at all gives Result.Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Transaction
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetAllTransactionsForAccountCallback(private val callback: (Result<List<Transaction>>) -> Unit) :
    Callback<List<Transaction>> {
    override fun onResponse(call: Call<List<Transaction>>, response: Response<List<Transaction>>) {
        // isSuccessful covers status codes 200 to 299. A 404, for example, takes the else branch.
        if (response.isSuccessful) {
            val data = response.body() as List<Transaction>
            val raw = response.raw()
            callback.invoke(Result.Ok(data, raw))
        } else {
            val exception = HttpException(response)
            val raw = response.raw()
            callback.invoke(Result.Error(exception, raw))
        }
    }

    override fun onFailure(call: Call<List<Transaction>>, t: Throwable) {
            // Failure here means no usable HTTP reply, such as a network or conversion error.
            // ErrorUtils.parseFailure sees it before the lambda does.
            ErrorUtils.parseFailure(t)
        callback.invoke(Result.Exception(t))
    }
}
