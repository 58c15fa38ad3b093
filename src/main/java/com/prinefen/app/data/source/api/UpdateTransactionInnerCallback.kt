/*
 * Folds Retrofit's two outcomes for a transaction request into one Result for the caller's lambda,
 * which is invoked once, from onFailure or from onResponse.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Transaction
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class UpdateTransactionInnerCallback(private val callback: (Result<Transaction>) -> Unit) : Callback<Transaction> {
    override fun onFailure(call: Call<Transaction>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<Transaction>, response: Response<Transaction>) {
        if (response.isSuccessful) {
            // A 2xx response must carry a body: the cast throws on null before the callback runs.
            callback(Result.Ok(response.body() as Transaction, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
