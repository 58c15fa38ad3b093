/*
 * Routes the outcome of a BudgetSummary request to the stored function, which each Retrofit method
 * calls once with either the parsed summary or the failure.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.BudgetSummary
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetBudgetTrendsCallback(private val callback: (Result<BudgetSummary>) -> Unit) : Callback<BudgetSummary> {
    override fun onFailure(call: Call<BudgetSummary>, t: Throwable) {
        // ErrorUtils.parseFailure runs on the throwable before the caller is told, so it sees the
        // failure first.
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<BudgetSummary>, response: Response<BudgetSummary>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as BudgetSummary, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
