/*
 * Wraps the outcome of a LegacyBankFeed list request into one Result: Ok and Error both carry the
 * raw response, and Exception carries only the throwable, since no response exists.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.LegacyBankFeed
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetLegacyBankFeedsCallback(private val callback: (Result<List<LegacyBankFeed>>) -> Unit) : Callback<List<LegacyBankFeed>> {
    override fun onFailure(call: Call<List<LegacyBankFeed>>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<LegacyBankFeed>>, response: Response<List<LegacyBankFeed>>) {
        // isSuccessful means status 200–299; an empty list body still counts as Ok.
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as List<LegacyBankFeed>, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
