/*
 * Converts each Category list reply into a Result for the supplied function, keeping the raw
 * response alongside both the successful list and the HTTP error.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.Category
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class GetCategoriesCallback(private val callback: (Result<List<Category>>) -> Unit) : Callback<List<Category>> {
    override fun onFailure(call: Call<List<Category>>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<List<Category>>, response: Response<List<Category>>) {
        // Any 2xx status, for example 201, counts as success and yields Result.Ok, even when the
        // server sends an empty list.
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as List<Category>, response.raw()))
        } else {
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
