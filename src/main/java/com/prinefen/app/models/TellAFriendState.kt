package com.prinefen.app.models

import com.prinefen.app.data.source.models.User
import java.io.Serializable

/**
 * The three text properties are exhaustive over the four subclasses, so adding a state means
 * updating each of them.
 */
sealed class TellAFriendState: Serializable
{
    /// String form of the state, or null when no request has been made.
    val jsonString: String?
        get() = when (this)
        {
            is Granted -> "granted"
            is Requested -> "requested"
            is Ignored -> "ignored"
            else -> null
        }

    val title: String
        get() = when (this)
        {
            is Granted -> "Share your Tell-a-Friend link"
            is Requested -> "Your request has been received"
            is Ignored -> "Your request has been received"
            is NeedsRequest -> "Get started with Tell-a-Friend"
        }

    val description: String
        get() = when (this)
        {
            is Granted -> ""
            is Requested -> "We're now processing your request to access the Tell-a-friend program."
            is Ignored -> "We're now processing your request to access the Tell-a-friend program."
            is NeedsRequest -> "We're so happy you'd like to share Ledgerly with a friend! Simply hit the Request Access button below and we'll process your request."
        }

    // An acceptance of the Tell-a-Friend Program
    class Granted(val code: String): TellAFriendState()

    // A user request to the Tell-a-Friend Program
    class Requested: TellAFriendState()

    // The backend has ignored the user's request to the Tell-a-Friend Program
    // This is not shown to the user
    class Ignored: TellAFriendState()

    // A user who has not yet requested a Tell-a-Friend invite
    class NeedsRequest: TellAFriendState()

    companion object
    {
        /// Initialise the Tell-a-Friend State based on a user object.
        fun getState(user: User) : TellAFriendState
        {
            // A code takes priority over any access value, so a user with both is always Granted.
            user.tell_a_friend_code?.let { code ->
                val fullUrl = "https://my.ledgerly.example/friends/$code"
                // Granted holds the full link built from the code, not the bare code.
                return Granted(fullUrl)
            }

            // Any access value other than "requested" or "ignored", or none at all, falls through
            // to NeedsRequest.
            user.tell_a_friend_access?.let { access ->
                when (access) {
                    "requested" -> return Requested()
                    "ignored" -> return Ignored()
                    else -> {}
                }
            }

            return NeedsRequest()
        }
    }

}
