/*
 * Converts a Retrofit Category response into a Result for the supplied lambda; Retrofit invokes
 * exactly one of onResponse or onFailure per call, so the lambda runs once per request.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Category
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class CreateCategoryCallback(private val callback: (Result<Category>) -> Unit) : Callback<Category> {
    /**
     * Success depends on the status alone: a 201 gives Ok with the parsed Category, while a 409
     * becomes Error holding an HttpException built from the response.
     */
    override fun onResponse(call: Call<Category>, response: Response<Category>) {
        // Get result
        val result = if (response.isSuccessful) {
            // Successful response
            Result.Ok(response.body() as Category, response.raw())
        }
        else {
            // Unsuccessful response
            Result.Error(HttpException(response), response.raw())
        }

        // Execute callback
        callback(result)
    }

    override fun onFailure(call: Call<Category>, t: Throwable) {
        ErrorUtils.parseFailure(t)

        // Execute callback
        callback(Result.Exception(t))
    }
}
