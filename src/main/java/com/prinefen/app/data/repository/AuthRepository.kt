/*
 * Turns the remote data source's token requests into ApiResponse callbacks, using either a
 * username and password or a Google token, each with an optional MFA token. Neither overload keeps
 * the token. HTTP errors are parsed by ErrorUtils.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.AccessTokenInfo

class AuthRepository(private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource()) {
	val TAG = "AuthRepository"

	fun login(username: String, password: String, mfaToken: String? = null, callback: (ApiResponse<AccessTokenInfo>) -> Unit) {
		prineFenRemoteData.getAuthToken(username, password, mfaToken) {
			when (it) {
				is Result.Ok -> ApiResponse.Success(it.value)
				is Result.Error -> ApiResponse.Failure(ErrorUtils.parseError(it.exception.response()))
				is Result.Exception -> ApiResponse.Failure(it.exception)
			}.let(callback)
		}
	}

	/**
	 * A call with two strings and a trailing lambda resolves here, not to the password overload,
	 * because this match needs no default. The second string then becomes mfaToken.
	 */
	fun login(googleToken: String, mfaToken: String? = null, callback: (ApiResponse<AccessTokenInfo>) -> Unit) {
		prineFenRemoteData.getAuthToken(googleToken, mfaToken) {
			when (it) {
				is Result.Ok -> ApiResponse.Success(it.value)
				is Result.Error -> ApiResponse.Failure(ErrorUtils.parseError(it.exception.response()))
				is Result.Exception -> ApiResponse.Failure(it.exception)
			}.let(callback)
		}
	}
}
