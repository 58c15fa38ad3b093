/*
 * Refreshes currencies by passing the completion block straight to the currency service's update
 * call, which decides when it runs.
 */
package com.prinefen.app.data.source.auth.additionalAuthServices.engines

import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.auth.additionalAuthServices.AuthServiceEngine
import com.prinefen.app.data.source.models.User

/**
 * The service defaults to the CurrencyService object and can be replaced through the constructor.
 */
class AuthCurrencyEngine(
    override val user: User,
    private val currencyService: CurrencyService = CurrencyService
): AuthServiceEngine {
    override fun load(completion: () -> Unit) {
        currencyService.update(completion)
    }
}
