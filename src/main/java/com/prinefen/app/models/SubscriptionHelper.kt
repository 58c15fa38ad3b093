/*
 * Decides, through a callback, whether the current user may create another cash account. It
 * fetches the user, then that user's subscription, through two chained asynchronous repository
 * calls, attaching the subscription to the user before passing it on. A failure at either step
 * hands null onward. The decision checks remaining account slots first, then the plan name to
 * choose a limit message, and finally falls back to an error. One repository instance is shared by
 * every call.
 */
package com.prinefen.app.models

import com.prinefen.app.data.repository.UserRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.User
import timber.log.Timber

object SubscriptionHelper
{
    private val userRepository = UserRepository()

    fun canUserCreateNewCashAccount(callback: SubscriptionAccountCreationAllowedCallback)
    {
        // A null user here means either the user or the subscription request failed, and both are
        // reported with the offline message below.
        getUserDetails { user ->
            user?.let { theUser ->
                val available = theUser.available_accounts
                val subscription = theUser.subscription
                val plan = subscription?.plan

                when
                {
                    // Any free slot allows creation whatever the plan, so available 1 with no
                    // subscription still succeeds.
                    available > 0 ->
                    {
                        callback.onCanCreateNewAccount()
                    }
                    // With no slots left, a known plan picks the limit message by its name and
                    // records the limit analytics event.
                    plan != null ->
                    {
                        val error = getAccountCreationErrorMessage(plan.name)
                        Analytics.log(AnalyticsEvent.DidHitAccountLimit())
                        callback.onAccountLimitReached(error)
                        return@let
                    }
                    else ->
                    {
                        // Reached when no slots remain and the subscription or its plan is null.
                        val errorStr = "Subscription details could not be retrieved"
                        Timber.e(errorStr)
                        callback.onError("We weren't able to get your subscription details. Please try signing in again, or contact our support team for more info.")
                        return@let
                    }
                }
            } ?: let {
                callback.onError("Accounts can only be created when you are online. Please try again later.")
                return@getUserDetails
            }
        }
    }

    private fun getUserDetails(completion: (User?) -> Unit)
    {
        userRepository.getUser { response ->
            when (response)
            {
                is ApiResponse.Success ->
                {
                    Timber.d("Got User")
                    val user = response.value
                    // Completion is not called here but handed on, so the caller receives the user
                    // only after the subscription lookup.
                    getUserSubscriptionDetails(user, completion)
                }
                is ApiResponse.Failure -> {
                    Timber.e(response.exception)
                    completion(null)
                }
            }
        }
    }

    private fun getUserSubscriptionDetails(user: User, completion: (User?) -> Unit)
    {
        userRepository.getUserSubscription(user.id) { response ->
            when (response)
            {
                is ApiResponse.Success ->
                {
                    val subscription = response.value
                    // The fetched subscription is written onto the user object, which is where the
                    // caller reads it.
                    user.subscription = subscription
                    Timber.d("Subscription acquired: $subscription")
                    completion(user)
                }
                is ApiResponse.Failure -> {
                    Timber.e(response.exception)
                    completion(null)
                }
            }
        }
    }

    private fun getAccountCreationErrorMessage(planName: String): String
    {
        // The match ignores case, so "Free" gets the FREE message, and unknown names get the
        // generic support message.
        return when (planName.toUpperCase())
        {
            "FREE" -> "You've reached the account limit for your subscription. \n\nPlease log into the web application to view more subscription plans."
            "PREMIUM" -> "You've reached the account limit for your subscription. Drop our support team a line and we'll see what we can do."
            else -> "Please contact the support team for more information."
        }
    }
}
