/*
 * Callback with one outcome each for allowed account creation, a reached account limit and an
 * error, the last two with a message.
 */
package com.prinefen.app.models

interface SubscriptionAccountCreationAllowedCallback {

    fun onCanCreateNewAccount()
    fun onAccountLimitReached(message: String)
    fun onError(message: String)
}
