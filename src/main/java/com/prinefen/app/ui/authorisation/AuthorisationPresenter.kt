/*
 * Decides at launch whether a user may go straight into the app. The calls form a callback chain:
 * checkForSession, an optional token refresh, getUser, getUserSubscriptionDetails,
 * startAuthDriverLoad and finally completeLogin. Each later step runs only from the previous
 * step's success callback. Failures end in failedAuthentication. A 503 falls back to the user
 * stored in Session, and an "Invalid key" error asks the view to show the dev key dialog. Shared
 * state lives in Session and in RefreshTokenAuthenticator's refreshing flag.
 */
package com.prinefen.app.ui.authorisation

import com.prinefen.app.data.repository.SystemRepository
import com.prinefen.app.data.repository.UserRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.auth.RefreshTokenAuthenticator
import com.prinefen.app.data.source.auth.additionalAuthServices.AuthServiceDriver
import com.prinefen.app.data.source.models.AccessTokenInfo
import com.prinefen.app.data.source.models.OAuthError
import com.prinefen.app.data.source.models.ServerError
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.Session

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class AuthorisationPresenter(private val view: AuthorisationView) {

	/**
	 * Supplies the user and subscription requests; results arrive as ApiResponse callbacks.
	 */
	private val userRepository = UserRepository()
	/**
	 * Supplies the stored and current app version codes that shouldForceTokenRefresh compares.
	 */
	private val systemRepository = SystemRepository()

	fun checkForSession() {

		// Check if auth Override key is entered
		if (Session.devKey != null && Session.devKey.isNullOrEmpty().not()) {
			getUser()
			return
		}

		// Any Throwable thrown synchronously, such as by safeLoadToken, ends in failed
		// authentication. Network callbacks run later, outside this try.
		try {
			Session.safeLoadToken()

			if (shouldForceTokenRefresh()) {
				// Refresh Token if updated app
				refreshToken { getUser() }
			} else {
				getUser()
			}

		} catch (e: Throwable) {
			Timber.d("Session Token was Null")
			failedAuthentication()
		}
	}

	private fun getUser() {
		userRepository.getUser { response ->
			when (response) {
				is ApiResponse.Success -> {
					Timber.d("Got User")
					getUserSubscriptionDetails(response.value)
				}
				is ApiResponse.Failure -> {
					Timber.e(response.exception)
					// Order matters: a 503 is checked before the "Invalid key" text, which is
					// matched case-insensitively. Every other failure sends the user to
					// onboarding.
					when {
						(response.exception as? ServerError)?.response?.code == 503 -> apiFailure()
						(response.exception as? ServerError)?.error?.contains("Invalid key", true) == true -> view.showFailedDevKeyOverrideDialog()
						else -> failedAuthentication()
					}
				}
			}
		}
	}

	/**
	 * The subscription is attached to the same User object that is later stored in Session and
	 * handed to the view.
	 */
	private fun getUserSubscriptionDetails(user: User) {
		userRepository.getUserSubscription(user.id) { response ->
			when (response) {
				is ApiResponse.Success -> {
					user.subscription = response.value
					Timber.d("Subscription acquired: " + response.value)
					startAuthDriverLoad(user)
				}
				is ApiResponse.Failure -> when (response.exception) {
					is OAuthError -> {
						Timber.e(response.exception)
						failedAuthentication()
					}
					is ServerError -> {
						Timber.e(response.exception)
						failedAuthentication()
					}
					else -> {
						Timber.e(response.exception)
						failedAuthentication()
					}
				}
			}
		}

	}

	/**
	 * Runs only when the user request got a 503. It logs in with the locally saved user, and fails
	 * authentication if none can be loaded.
	 */
	private fun apiFailure() {
		Timber.d("Api Failure hit")
		try {
			completeLogin(Session.safeLoadUser())
		} catch (e: Exception) {
			Timber.e(e)
			failedAuthentication()
		}
	}

	internal fun startAuthDriverLoad(user: User) {
		// completeLogin runs only once loadData invokes this callback.
		AuthServiceDriver(user).loadData {
			completeLogin(user)
		}
	}

	private fun completeLogin(user: User) {
		Timber.d("Successful Auth, Time to Login")
		// The user is stored in Session before the view navigates, so the next screen can read it.
		Session.setUser(user)
		view.successfullyLoaded(user)
	}

	/**
	 * Internal, unlike the other steps, so code in the same module can end the flow directly.
	 */
	internal fun failedAuthentication() {
		Timber.d("Failed Auth, Time to Login")
		view.failedAuthorisation()
	}

	/**
	 * Checks against the current app version, if the app has updated previously
	 *
	 * @return Returns true if the current app version differs from the last signed-in one, or app has never logged in before
	 */
	private fun shouldForceTokenRefresh(): Boolean {
		val lastSignedInAppVersion = systemRepository.lastSignedInAppVersion()
		val appVersion = systemRepository.currentAppVersionCode()
		return lastSignedInAppVersion == null || lastSignedInAppVersion != appVersion
	}

	/**
	 * This method is responsible for attempting to refresh the AuthToken during app login.
	 * The completion is invoked once the refresh finishes, fails, or when there is no token to refresh.
	 */
	private fun refreshToken(completion: () -> Unit) {
		Timber.i("Triggering token refresh")
		val authToken = Session.authToken
		// Without a saved token, completion runs at once and getUser proceeds with no refresh.
		if (authToken != null) {
			// Mark a refresh as in progress
			RefreshTokenAuthenticator.setRefreshing(true)
			PrineFenRemoteDataSource().getAuthToken(authToken.refresh_token).enqueue(object : Callback<AccessTokenInfo> {
				override fun onResponse(call: Call<AccessTokenInfo>, response: Response<AccessTokenInfo>) {
					// An unsuccessful HTTP response keeps the old token, but the flow still
					// continues to completion.
					if (response.isSuccessful) {
						val newData = response.body()
						Session.saveAuthToken(newData!!)
					}

					RefreshTokenAuthenticator.setRefreshing(false)
					completion()
				}

				override fun onFailure(call: Call<AccessTokenInfo>, t: Throwable) {
					RefreshTokenAuthenticator.setRefreshing(false)
					completion()
				}

			})
		} else {
			completion()
		}
	}
}
