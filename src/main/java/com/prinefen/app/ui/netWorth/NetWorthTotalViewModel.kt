/*
 * Backs the top list row (view type 50) for the net worth total; by default it formats with the
 * base currency of the Session user, read at construction.
 */
package com.prinefen.app.ui.netWorth

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.models.NetWorth
import com.prinefen.app.models.Session

data class NetWorthTotalViewModel(val netWorth: NetWorth, private val formatter: CurrencyFormatter = CurrencyService.getFormatter(
		Session.safeLoadUser().base_currency_code)) : ListItem {
	override val viewType get() = 50

	val totalAmount: String
		get() = formatter.simpleCurrency(netWorth.totalAmount)

	/**
	 * A total of exactly 0.0 also counts as negative.
	 */
	val isNegative: Boolean
		get() = netWorth.totalAmount <= 0.0
}
