/*
 * Signs the user in and then loads their account, one step at a time. Credentials come from the
 * view, or a Google token is passed in, and go to AuthRepository. On success the token is stored
 * in Session. Then the user, their subscription and the AuthServiceDriver data are fetched, each
 * step starting inside the previous step's callback. The finished user is stored in Session and
 * passed to the view. A failure at any step goes through loginFailure, which reads the error text
 * to choose between the MFA dialog, the dev-key dialog and a plain error.
 */
package com.prinefen.app.ui.login

import android.content.Context
import android.text.TextUtils
import com.prinefen.app.data.repository.AuthRepository
import com.prinefen.app.data.repository.UserRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.auth.additionalAuthServices.AuthServiceDriver
import com.prinefen.app.data.source.models.AccessTokenInfo
import com.prinefen.app.data.source.models.OAuthError
import com.prinefen.app.data.source.models.ServerError
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.Session
import com.prinefen.app.views.BaseView
import timber.log.Timber

class LoginPresenter (
        private val view: Login.View,
        private val context: Context,
        private val authRepository: AuthRepository = AuthRepository(),
        private val userRepository: UserRepository = UserRepository()
) {

    //region Public
    fun loginButtonPressed() {
        val username = view.username
        val password = view.password
        // `or` does not short-circuit, so both fields are checked. If either one is empty, the
        // method stops before any network call is made.
        if (!verifyUsername(username) or !verifyPassword(password)) {
            (view as BaseView).showError("Please fill in all fields")
            return
        }

        login(username, password)
    }

    fun mfaLoginPressed(mfaToken: String?, googleToken: String? = null) {
        // When a Google token is given, it wins: the username and password fields are not read at
        // all. The MFA token is sent with it.
        googleToken?.let {
            login(it, mfaToken)
            return
        }

        val username = view.username
        val password = view.password
        if (!verifyUsername(username) or !verifyPassword(password)) {
            (view as BaseView).showError("Please fill in all fields")
            return
        }
        // Resends the current field values, this time with the MFA token attached.
        login(username, password, mfaToken)
    }

    fun login(googleToken: String, mfaToken: String? = null) {
        authRepository.login(googleToken, mfaToken) {
            processLoginResponse(it)
        }
    }
    //endregion

    //region Private
    private fun verifyUsername(username: String): Boolean {
        return !TextUtils.isEmpty(username)
    }

    private fun verifyPassword(password: String): Boolean {
        return !TextUtils.isEmpty(password)
    }

    private fun login(username: String, password: String, mfaToken: String? = null) {
        authRepository.login(username, password, mfaToken) {
            processLoginResponse(it)
        }
    }

    /**
     * Each error type gives its own message. OAuthError uses errorDescription and ServerError uses
     * error. Any other exception uses localizedMessage, or toString() when that is null.
     */
    private fun processLoginResponse(apiResponse: ApiResponse<AccessTokenInfo>) {
        when (apiResponse) {
            is ApiResponse.Success -> {
                loginSuccess(apiResponse.value)
            }
            is ApiResponse.Failure -> {
                val exception = apiResponse.exception
                when (exception) {
                    is OAuthError -> loginFailure(exception.errorDescription)
                    is ServerError -> loginFailure(exception.error)
                    else -> loginFailure(apiResponse.exception.localizedMessage ?: apiResponse.exception.toString())
                }
            }
        }
    }

    private fun loginSuccess(token: AccessTokenInfo) {
        Timber.i("Token acquired")

        // The token is saved before getUser runs, so it is already in Session when the user
        // request is made.
        Session.saveAuthToken(token)
        getUser()
    }

    internal fun loginFailure(message: String) {
        // The match ignores case, so "Missing MFA Token" opens the MFA dialog. This check comes
        // first, so a message that contains both phrases goes to the MFA dialog, not the dev-key
        // dialog.
        if (message.contains("mfa token", true)) {
            view.showMFADialog()
            return
        }

        if (message.contains("Invalid key", true)) {
            view.showFailedDevKeyOverrideDialog()
        } else {
            (view as BaseView).showError(message)
        }
    }

    /**
     * Failures here go through loginFailure like login failures do, even though the token has
     * already been saved to Session.
     */
    private fun getUser() {
        userRepository.getUser {
            when (it) {
                is ApiResponse.Success -> {
                    val user = it.value
                    Timber.d("User acquired: $user")
                    getUserSubscriptionDetails(user)
                }
                is ApiResponse.Failure -> {
                    val exception = it.exception
                    when (exception) {
                        is OAuthError -> loginFailure(exception.errorDescription)
                        is ServerError -> loginFailure(exception.error)
                        else -> loginFailure(it.exception.localizedMessage ?: it.exception.toString())
                    }
                }
            }
        }
    }

    private fun getUserSubscriptionDetails(user: User) {
        userRepository.getUserSubscription(user.id) {
            when (it) {
                is ApiResponse.Success -> {
                    val subscription = it.value
                    // The subscription is set on this same user object, so the user later passed
                    // to Session and the view carries it.
                    user.subscription = subscription
                    Timber.d("Subscription acquired: $subscription")
                    startAuthDriverLoad(user)
                }
                is ApiResponse.Failure -> {
                    val exception = it.exception
                    when (exception) {
                        is OAuthError -> loginFailure(exception.errorDescription)
                        is ServerError -> loginFailure(exception.error)
                        else -> loginFailure(it.exception.localizedMessage ?: it.exception.toString())
                    }
                }
            }
        }
    }

    /**
     * gotUser runs only when the driver's loadData callback fires. Until then, neither Session nor
     * the view learns about the user.
     */
    internal fun startAuthDriverLoad(user: User) {
        AuthServiceDriver(user).loadData {
            gotUser(user)
        }
    }

    private fun gotUser(user: User) {
        // The user is set in Session before the view is told.
        Session.setUser(user)
        view.retrievedUser(user)
    }
    //endregion
}
