/*
 * Handles the reply to an account-ordering update, which returns a list of accounts. The reply is
 * turned into one Result for the caller: Ok with the list, Error for non-2xx codes, or Exception
 * when the request failed outright.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Account
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class UpdateAccountOrderingCallback(
    private val callback: (Result<List<Account>>) -> Unit
) : Callback<List<Account>> {

    override fun onResponse(call: Call<List<Account>>, response: Response<List<Account>>) {
        // A 2xx reply hands over the whole returned list and the raw response. A 400 or 500 goes
        // to the else branch instead.
        if (response.isSuccessful) {
            val accounts = response.body() as List<Account>

            callback.invoke(Result.Ok(accounts, response.raw()))
        } else {
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }

    /**
     * ErrorUtils.parseFailure is called first, then the caller gets the throwable itself, not a
     * converted value.
     */
    override fun onFailure(call: Call<List<Account>>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }
}
