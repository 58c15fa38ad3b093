/*
 * Passes the outcome of an account update request to the caller's lambda as a single Result. The
 * updated Account comes back on a 2xx reply, an HttpException on other HTTP codes, and the
 * throwable on network or conversion failure.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Account
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class UpdateAccountInnerCallback(
    private val callback: (Result<Account>) -> Unit
) : Callback<Account> {

    override fun onResponse(call: Call<Account>, response: Response<Account>) {
        if (response.isSuccessful) {
            val account = response.body() as Account

            callback.invoke(Result.Ok(account, response.raw()))
        } else {
            // The HttpException wraps the full Response, so its code and error body stay reachable
            // from the Error result.
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }

    override fun onFailure(call: Call<Account>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }
}
