package com.prinefen.app.data

import com.prinefen.app.data.repository.CurrencyRepository
import com.prinefen.app.data.source.api.CurrencyDataSource
import com.prinefen.app.data.source.models.Currency
import timber.log.Timber

/**
 * Holds the currencies the API knows, by code, and hands out formatters for them.
 */
object CurrencyService {

    val mCurrencyStore = HashMap<String, Currency>()

    private val currencyRepository by lazy { CurrencyRepository() }

    /**
     * Refreshes the store from `GET currencies`; completion runs whatever the outcome.
     */
    fun update(completion: () -> Unit) {
        currencyRepository.getCurrency(true, object : CurrencyDataSource.FetchCurrencyCallback {
            override fun onCurrenciesLoaded(currencies: List<Currency>) {
                currencies.forEach { mCurrencyStore[it.id] = it }
                completion()
            }

            override fun onServerError(e: Throwable) {
                Timber.e(e)
                completion()
            }

            override fun onDataNotAvailable(message: String?) {
                Timber.e(message)
                completion()
            }
        })
    }

    /**
     * A code not in the store gets a formatter showing the code itself with two minor digits.
     */
    fun getFormatter(currencyCode: String): CurrencyFormatter =
        CurrencyFormatter(mCurrencyStore[currencyCode] ?: Currency(currencyCode, currencyCode, null, 2))
}
