/*
 * Adapts a Retrofit callback for a category-rule list into one function taking a Result: Ok with
 * the body and raw response on 2xx, Error on other statuses, and Exception when the call failed
 * without a response.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.CategoryRule
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetCategoryRulesCallback(private val callback: (Result<List<CategoryRule>>) -> Unit) : Callback<List<CategoryRule>> {
    /**
     * call is declared nullable here, unlike in onResponse; the body never reads it.
     */
    override fun onFailure(call: Call<List<CategoryRule>>?, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<CategoryRule>>, response: Response<List<CategoryRule>>) {
        if (response.isSuccessful) {
            // The cast assumes a body; a 2xx with a null body throws here instead of calling back.
            callback(Result.Ok(response.body() as List<CategoryRule>, response.raw()))
        } else {
            // Statuses outside 200–299 become Error, not Exception.
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
