/*
 * Converts Retrofit's callbacks for a legacy bank feed sync into one invocation of the supplied
 * lambda. Success carries the LegacyBankFeed body, HTTP errors carry an HttpException, and
 * transport failures carry the throwable.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.LegacyBankFeed
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class SyncLegacyBankFeedCallback(
    private val callback: (Result<LegacyBankFeed>) -> Unit
) : Callback<LegacyBankFeed> {

    override fun onResponse(call: Call<LegacyBankFeed>, response: Response<LegacyBankFeed>) {
        if (response.isSuccessful) {
            val bankFeed = response.body() as LegacyBankFeed

            callback.invoke(Result.Ok(bankFeed, response.raw()))
        } else {
            // Only non-2xx codes reach this branch. Both the exception and the raw response go to
            // the caller so it can inspect the code and headers.
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }

    /**
     * The caller gets Result.Exception with no raw response, because none exists when the request
     * itself failed.
     */
    override fun onFailure(call: Call<LegacyBankFeed>?, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }
}
