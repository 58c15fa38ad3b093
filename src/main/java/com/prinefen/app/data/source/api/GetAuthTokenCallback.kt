/*
 * Reports the outcome of a Retrofit access-token request to the caller's lambda as a Result. Both
 * overrides take nullable arguments. A successful response gives Result.Ok with the parsed
 * AccessTokenInfo, a non-null unsuccessful one gives Result.Error, and a non-null throwable gives
 * Result.Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.AccessTokenInfo
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetAuthTokenCallback(private val callback: (Result<AccessTokenInfo>) -> Unit) :
    Callback<AccessTokenInfo> {
    override fun onResponse(call: Call<AccessTokenInfo>?, response: Response<AccessTokenInfo>?) {
        // The null check comes first, so isSuccessful is never read on null. A null response falls
        // to the else branch.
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
        // A null throwable matches no branch, so in that case the lambda is never invoked and the
        // caller gets no Result.
        t?.let {
            ErrorUtils.parseFailure(it)
            callback.invoke(Result.Exception(it))
        }
    }
}
