/*
 * Reports a single LegacyBankFeed request as a Result: the body on 2xx, an HttpException built
 * from the response otherwise, and the throwable when Retrofit calls onFailure.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.LegacyBankFeed
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetLegacyBankFeedCallback(private val callback: (Result<LegacyBankFeed>) -> Unit) : Callback<LegacyBankFeed> {
    override fun onFailure(call: Call<LegacyBankFeed>, t: Throwable) {
        // parseFailure runs before the caller is told; its return value is not used.
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<LegacyBankFeed>, response: Response<LegacyBankFeed>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as LegacyBankFeed, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
