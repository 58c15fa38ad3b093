/*
 * Adapts Retrofit's callback for a transaction account into one Result lambda. A 2xx response
 * becomes Ok with the body and the raw okhttp response. Any other status becomes Error wrapping an
 * HttpException. A failure with no response goes through ErrorUtils.parseFailure first and then
 * becomes Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.TransactionAccount
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class UpdateTransactionAccountCallback(private val callback: (Result<TransactionAccount>) -> Unit) : Callback<TransactionAccount> {
    override fun onFailure(call: Call<TransactionAccount>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<TransactionAccount>, response: Response<TransactionAccount>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as TransactionAccount, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
