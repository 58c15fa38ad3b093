/*
 * Adapts the remote data source's institution calls to InstitutionDataSource, reporting through
 * callback objects with separate methods for loaded data, server errors and unavailable data.
 * Result.Ok goes to the success method. Result.Error has its response parsed by
 * ErrorUtils.parseError and goes to onServerError. Result.Exception passes only its localized
 * message, which may be null, to onDataNotAvailable. The cash variants reuse the general methods:
 * creating fixes the title to AccountType.CASH.title, and fetching wraps the caller's callback to
 * filter by that same title.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.InstitutionDataSource
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Institution
import com.prinefen.app.models.AccountType
import timber.log.Timber

class InstitutionRepository(private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource()) : InstitutionDataSource {

	override fun createInstitution(userId: Int, title: String, currency: String, callback: InstitutionDataSource.SaveInstitutionCallback) {
		prineFenRemoteData.createInstitution(userId, title, currency) { result ->
			when (result) {
				is Result.Ok -> callback.onInstitutionSaved(result.value)
				is Result.Error -> {
					val error = ErrorUtils.parseError(result.exception.response())
					callback.onServerError(error)
				}
				is Result.Exception -> callback.onDataNotAvailable(result.exception.localizedMessage)
			}
		}
	}

	override fun getUsersInstitutions(userId: Int, callback: InstitutionDataSource.FetchInstitutionsCallback) {
		prineFenRemoteData.getUsersInstitutions(userId) { result ->
			when (result) {
				is Result.Ok -> callback.onInstitutionsLoaded(result.value)
				is Result.Error -> {
					val error = ErrorUtils.parseError(result.exception.response())
					callback.onServerError(error)
				}
				is Result.Exception -> {
					// Only this branch logs. createInstitution forwards its exception message
					// without logging.
					Timber.e("Some Exception has been raised")
					callback.onDataNotAvailable(result.exception.localizedMessage)
				}
			}
		}
	}

	override fun createCashInstitution(userId: Int, currency: String, callback: InstitutionDataSource.SaveInstitutionCallback) {
		createInstitution(userId, AccountType.CASH.title, currency, callback)
	}

	override fun getUsersCashInstitutions(userId: Int, callback: InstitutionDataSource.FetchInstitutionsCallback) {
		// Passes on only the institutions titled as cash accounts
		getUsersInstitutions(userId, object : InstitutionDataSource.FetchInstitutionsCallback {
			// Matching is exact title equality. For fetched titles [AccountType.CASH.title, X],
			// only the first is passed on, and an empty fetch yields an empty list.
			override fun onInstitutionsLoaded(institutions: List<Institution>) {
				val cashInstitutions = mutableListOf<Institution>()
				institutions
						.filter { it.title == AccountType.CASH.title }
						.forEach { cashInstitutions.add(it) }

				callback.onInstitutionsLoaded(cashInstitutions)
			}

			// Failures reach the caller's callback unchanged, with no filtering applied.
			override fun onDataNotAvailable(message: String?) = callback.onDataNotAvailable(message)

			override fun onServerError(e: Throwable) = callback.onServerError(e)
		})
	}
}
