/*
 * Turns the remote data source's three-case Result callbacks into two-case ApiResponse callbacks
 * for the current user and for a user's subscription. getUserIncludingSubscriptionDetails chains
 * the two lookups: it fetches the user, uses its id to fetch the subscription, attaches the
 * subscription to that user, and passes on the first failure unchanged. HTTP error statuses are
 * parsed into a PSError through ErrorUtils. Any other throwable is first classified by ErrorUtils
 * and then passed through.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.ApiResponse.Failure
import com.prinefen.app.data.source.ApiResponse.Success
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Subscription
import com.prinefen.app.data.source.models.User

/**
 * Repository for gathering the data on the api for a user.
 */
class UserRepository(
    private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource()
) {
    //loads current user from PrineFen API with subscription details.
    fun getUserIncludingSubscriptionDetails(callback: (ApiResponse<User>) -> Unit) {
        getUser { userResponse ->
            when (userResponse) {
                is Success -> {
                    val user = userResponse.value
                    // The subscription request starts only inside the user callback, because it
                    // needs user.id, so the two requests run one after the other and never in
                    // parallel.
                    getUserSubscription(user.id) { subscriptionResponse ->
                        when (subscriptionResponse) {
                            is Success -> {
                                // Sets the subscription on the same User instance that getUser
                                // delivered, so Success carries that user with its subscription
                                // filled in.
                                user.subscription = subscriptionResponse.value
                                callback.invoke(Success(user))
                            }
                            is Failure -> {
                                // Failure is an ApiResponse<Nothing>, so the subscription failure
                                // can be forwarded as an ApiResponse<User> as it is. The user that
                                // was already loaded is dropped.
                                callback.invoke(subscriptionResponse)
                            }
                        }
                    }
                }
                is Failure -> {
                    callback.invoke(userResponse)
                }
            }
        }
    }

    //Loads current user from PrineFen API
    fun getUser(callback: (ApiResponse<User>) -> Unit) {
        prineFenRemoteData.getUser { result ->
            when (result) {
                is Result.Ok -> {
                    callback(Success(result.value)) //success
                }
                is Result.Error -> {
                    // For an HTTP error status, the error body is decoded into a PSError, and that
                    // PSError becomes the Failure's exception.
                    val error = ErrorUtils.parseError(result.exception.response())
                    callback(Failure(error))
                }
                is Result.Exception -> {
                    // parseFailure returns nothing, so the callback always receives the original
                    // throwable, whatever branch the classification takes.
                    ErrorUtils.parseFailure(result.exception)
                    callback(Failure(result.exception))
                }
            }
        }
    }

    //load a user's subscription from the PrineFen API
    fun getUserSubscription(
        userId: Int,
        callback: (ApiResponse<Subscription>) -> Unit
    ) {
        // Maps results the same way as getUser, but for the subscription of userId.
        prineFenRemoteData.getUsersSubscription(userId) { result ->
            when (result) {
                is Result.Ok -> {
                    callback(Success(result.value))
                }
                is Result.Error -> {
                    val error = ErrorUtils.parseError(result.exception.response())
                    callback(Failure(error))
                }
                is Result.Exception -> {
                    ErrorUtils.parseFailure(result.exception)
                    callback(Failure(result.exception))
                }
            }
        }
    }
}
