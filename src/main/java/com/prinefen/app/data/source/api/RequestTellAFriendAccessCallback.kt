/*
 * Routes the reply to a request that returns a User into the caller's lambda as one Result. The
 * two methods appear in reverse order here, but only one of them runs for each request.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

internal class RequestTellAFriendAccessCallback(
    private val callback: (Result<User>) -> Unit
) : Callback<User> {

    /**
     * The call parameter is never read. ErrorUtils.parseFailure runs before the caller is
     * notified, so whatever it does happens first.
     */
    override fun onFailure(call: Call<User>?, t: Throwable) {
        ErrorUtils.parseFailure(t)

        callback.invoke(Result.Exception(t))
    }

    override fun onResponse(call: Call<User>, response: Response<User>) {
        if (response.isSuccessful) {
            val user = response.body() as User

            callback.invoke(Result.Ok(user, response.raw()))
        } else {
            val e = HttpException(response)

            callback.invoke(Result.Error(e, response.raw()))
        }
    }
}
