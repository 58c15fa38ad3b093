/*
 * Hands the result of a Retrofit call for a user's transactions to the caller's lambda. A 2xx
 * status gives Result.Ok with the parsed list and raw response. Any other status gives
 * Result.Error wrapping an HttpException. A thrown error without a reply gives Result.Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Transaction
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetAllTransactionsForUserCallback(private val callback: (Result<List<Transaction>>) -> Unit) :
    Callback<List<Transaction>> {
    override fun onResponse(call: Call<List<Transaction>>, response: Response<List<Transaction>>) {
        // A 2xx status such as 200 or 204 counts as success, and a 500 is reported as
        // Result.Error.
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
            // ErrorUtils.parseFailure runs first, then the same throwable is wrapped unchanged in
            // Result.Exception.
            ErrorUtils.parseFailure(t)
        callback.invoke(Result.Exception(t))
    }
}
