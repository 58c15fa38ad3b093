/*
 * Delivers the outcome of a transaction-list request to one function as a Result, choosing Ok or
 * Error by status code in onResponse and Exception in onFailure.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Transaction
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetTransactionsForCategoriesCallback(private val callback: (Result<List<Transaction>>) -> Unit) : Callback<List<Transaction>> {
    override fun onFailure(call: Call<List<Transaction>>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<Transaction>>, response: Response<List<Transaction>>) {
        if (response.isSuccessful) {
            // A 2xx with a null body throws at this cast, so the function is not called.
            callback(Result.Ok(response.body() as List<Transaction>, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
