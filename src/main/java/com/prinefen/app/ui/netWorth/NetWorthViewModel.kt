/*
 * Wraps a NetWorth and one currency formatter, and turns its totals and its asset and liability
 * sections into display strings and child view models. Each property builds a new value on every
 * read, so nothing is cached.
 */
package com.prinefen.app.ui.netWorth

import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.models.NetWorth
import com.prinefen.app.models.Session

data class NetWorthViewModel(val netWorth: NetWorth,
                             private val formatter: CurrencyFormatter = CurrencyService.getFormatter(Session.safeLoadUser().base_currency_code)) {

    val total: NetWorthTotalViewModel
        get() {
            return NetWorthTotalViewModel(netWorth, formatter)
        }

    val totalAmount: String
        get() = formatter.simpleCurrency(netWorth.totalAmount)

    val assets: NetWorthDetailViewModel
        get() = NetWorthDetailViewModel(netWorth.assets, false, formatter)

    val assetsAmount: String
        get() = formatter.simpleCurrency(netWorth.assets.totalAmount, true)

    /**
     * Liabilities pass true where assets pass false, and both sections share the same formatter.
     */
    val liabilities: NetWorthDetailViewModel
        get() = NetWorthDetailViewModel(netWorth.liability, true, formatter)

    val liabilitiesAmount: String
        get() = formatter.simpleCurrency(netWorth.liability.totalAmount, true)
}
