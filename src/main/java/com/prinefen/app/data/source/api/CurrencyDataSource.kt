/*
 * Declares one asynchronous currency load whose outcome arrives through the success, server-error
 * or no-data method of FetchCurrencyCallback.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.models.Currency

interface CurrencyDataSource {

    interface FetchCurrencyCallback {

        fun onCurrenciesLoaded(currencies: List<Currency>)

        fun onServerError(e: Throwable)

        fun onDataNotAvailable(message: String?)
    }

    fun getCurrency(bustCache: Boolean, callback: FetchCurrencyCallback)

}
