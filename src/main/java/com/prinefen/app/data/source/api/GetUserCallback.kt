/*
 * Adapts a User request to a function taking a Result: 2xx gives Ok with the user and raw
 * response, other statuses give Error, and failures without a response give Exception.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class GetUserCallback(private val callback: (Result<User>) -> Unit) : Callback<User> {
    override fun onFailure(call: Call<User>, t: Throwable) {
        ErrorUtils.parseFailure(t)
        callback(Result.Exception(t))
    }

    override fun onResponse(call: Call<User>, response: Response<User>) {
        if (response.isSuccessful) {
            callback(Result.Ok(response.body() as User, response.raw()))
        } else {
            // HttpException keeps the status code and error response for the caller.
            callback(Result.Error(HttpException(response), response.raw()))
        }
    }
}
