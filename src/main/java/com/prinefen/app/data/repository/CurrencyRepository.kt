/*
 * Fetches the list of currencies from the remote source and keeps the last successful list in a
 * cache owned by this repository instance. A cached list is returned only when the cache isn't
 * busted and holds at least one currency. A successful but empty result leaves the cache empty, so
 * the next call fetches again; an Error or Exception leaves the previous cache untouched.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.CurrencyDataSource
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Currency

class CurrencyRepository(private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource())
    : CurrencyDataSource {

    private var mCache = ArrayList<Currency>()

    override fun getCurrency(bustCache: Boolean, callback: CurrencyDataSource.FetchCurrencyCallback) {
        if (bustCache.not() && mCache.isNotEmpty()) {
            // The cache list itself is passed to the callback, not a copy of it.
            callback.onCurrenciesLoaded(mCache)
            return
        }

        prineFenRemoteData.getAllCurrencies { result ->

            when (result) {
                is Result.Ok -> {
                    val currencies = result.value

                    mCache = ArrayList(currencies)

                    callback.onCurrenciesLoaded(currencies)
                }
                is Result.Error -> {
                    val apiErrorResponse = ErrorUtils.parseError(result.exception.response())
                    callback.onServerError(apiErrorResponse as Throwable)
                }
                is Result.Exception -> callback.onDataNotAvailable(result.exception.localizedMessage)
            }
        }
    }
}
