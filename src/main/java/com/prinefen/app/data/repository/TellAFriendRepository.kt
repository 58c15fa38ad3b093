/*
 * Asks the remote source to request tell-a-friend access for a user and maps the result to an
 * ApiResponse for the caller.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.User

class TellAFriendRepository(
        private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource()
) {

    fun requestTellAFriendAccess(
            userId: Int,
            callback: (ApiResponse<User>) -> Unit
    ) {

        // Ok yields the returned User as Success. An error response is parsed by ErrorUtils into
        // the Failure's Throwable, and any other exception is passed through unchanged.
        prineFenRemoteData.requestTellAFriendAccess(userId) {
            when(it) {
                is Result.Ok -> callback(ApiResponse.Success(it.value))
                is Result.Error -> callback(ApiResponse.Failure(ErrorUtils.parseError(it.exception.response())))
                is Result.Exception -> callback.invoke(ApiResponse.Failure(it.exception))
            }
        }

    }
}
