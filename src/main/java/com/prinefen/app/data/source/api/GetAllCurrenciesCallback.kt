/*
 * Converts a Retrofit currency-list call into a Result passed to the caller's lambda. Each
 * override invokes the lambda once. Transport failure gives Result.Exception, a non-2xx status
 * gives Result.Error, and any other reply gives Result.Ok with the parsed list.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Currency
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetAllCurrenciesCallback(private val callback: (Result<List<Currency>>) -> Unit) : Callback<List<Currency>> {
    override fun onFailure(call: Call<List<Currency>>, t: Throwable) {
            // The throwable reaches ErrorUtils.parseFailure before the caller hears of the
            // failure.
            ErrorUtils.parseFailure(t)
        callback.invoke(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<Currency>>, response: Response<List<Currency>>) {
        if (response.isSuccessful) {
            // The parsed body is cast to a non-null list. The raw OkHttp response goes along with
            // it so callers can inspect status and headers.
            val data = response.body() as List<Currency>
            val raw = response.raw()
            callback.invoke(Result.Ok(data, raw))
        } else {
            val exception = HttpException(response)
            val raw = response.raw()
            callback.invoke(Result.Error(exception, raw))
        }
    }
}
