/*
 * Delivers the result of a request returning a CategoryRule through a Result-typed lambda, keeping
 * HTTP-level rejections, which arrive as Error with the raw response, apart from cases with no
 * usable response, which arrive as Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.CategoryRule
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CreateCategoryRuleCallback(private val callback: (Result<CategoryRule>) -> Unit) : Callback<CategoryRule> {
    /**
     * parseFailure runs before the lambda, so its handling is done before the caller sees the
     * result.
     */
    override fun onFailure(call: Call<CategoryRule>?, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<CategoryRule>, response: Response<CategoryRule>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(response.body() as CategoryRule, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }
}
