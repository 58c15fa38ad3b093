/*
 * Passes the outcome of a Retrofit access-token call to the caller's lambda as a Result, accepting
 * nullable arguments in both overrides. A successful response yields the parsed AccessTokenInfo, a
 * non-null failing one yields Result.Error, and a non-null throwable yields Result.Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.AccessTokenInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetAuthTokenGoogleCallback(private val callback: (Result<AccessTokenInfo>) -> Unit) :
    Callback<AccessTokenInfo> {
    override fun onResponse(call: Call<AccessTokenInfo>?, response: Response<AccessTokenInfo>?) {
        // Checking for null before isSuccessful keeps a null response out of this branch and sends
        // it to the else branch.
        if (response != null && response.isSuccessful) {
            val data = response.body() as AccessTokenInfo
            val raw = response.raw()
            callback.invoke(Result.Ok(data, raw))
        } else {
            // A null response is ignored
            response?.let {
                val exception = HttpException(it)
                val raw = it.raw()
                callback.invoke(Result.Error(exception, raw))
            }
        }
    }

    override fun onFailure(call: Call<AccessTokenInfo>?, t: Throwable?) {
        // When the throwable is null, neither ErrorUtils.parseFailure nor the lambda runs, so no
        // Result is delivered.
        t?.let {
            ErrorUtils.parseFailure(it)
            callback.invoke(Result.Exception(it))
        }
    }
}
