/*
 * Turns Retrofit's two-method callback for a Balance list into one function taking a Result, so
 * callers branch on Result.Ok, Result.Error or Result.Exception instead of on HTTP details.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Balance
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetBalancesCallback(private val callback: (Result<List<Balance>>) -> Unit) : Callback<List<Balance>> {
    override fun onFailure(call: Call<List<Balance>>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<Balance>>, response: Response<List<Balance>>) {
        // isSuccessful holds for status codes 200 to 299, so a 404 takes the else branch.
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as List<Balance>, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
