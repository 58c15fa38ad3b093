/*
 * Backs one list row (view type 51) for a net worth detail: breakdown groups the detail's accounts
 * by type and sums each group's base-currency balances into one formatted entry per type.
 */
package com.prinefen.app.ui.netWorth

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.source.models.TransactionAccount
import com.prinefen.app.models.AccountType
import com.prinefen.app.models.NetWorthDetail

import timber.log.Timber

data class NetWorthDetailViewModel(val netWorthDetail: NetWorthDetail,
									val isNegative: Boolean,
									private val formatter: CurrencyFormatter) : ListItem {
	override val viewType get() = 51

	val totalAmount: String
		get() = formatter.simpleCurrency(netWorthDetail.totalAmount)

	/**
	 * Rebuilt on every read, and entry order follows HashMap iteration rather than the order of
	 * txAccounts.
	 */
	val breakdown: ArrayList<NetWorthDetailType>
		get() {
			val map = hashMapOf<AccountType, ArrayList<TransactionAccount>>()
			netWorthDetail.txAccounts.forEach { account ->
				if (map.containsKey(account.type)) {
					val list = map[account.type]?.let { ArrayList(it) }
					list?.add(account)
					map[account.type] = list ?: arrayListOf(account)
				} else {
					map[account.type] = arrayListOf(account)
				}
			}
			val results = arrayListOf<NetWorthDetailType>()

			Timber.d("BREAKDOWN: Start isNegative $isNegative")

			for (x in map) {
				// reduce never sees an empty list here, because every map entry is created holding
				// one account; two accounts of one type at 100.0 and 50.0 give 150.0.
				val value = x.value.map { it.currentBalanceBaseCurrency }.reduce { acc, d ->
					acc + d
				}
				val formatted = formatter.simpleCurrency(value)
				results.add(NetWorthDetailType(x.key, formatted, value))
			}
			Timber.d("BREAKDOWN: count: ${results.size}")

			return results
		}
}
