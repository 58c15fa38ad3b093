/*
 * Wraps the outcome of an account-list request into a Result for the given function, so callers
 * branch on Ok, Error or Exception instead of implementing both Retrofit handlers.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Account
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetUsersAccountCallback(private val callback: (Result<List<Account>>) -> Unit) : Callback<List<Account>> {
    override fun onFailure(call: Call<List<Account>>, t: Throwable) {
        // Runs for transport failures only; a 4xx or 5xx status arrives in onResponse instead.
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<Account>>, response: Response<List<Account>>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as List<Account>, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
