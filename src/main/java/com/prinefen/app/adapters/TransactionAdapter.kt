/*
 * A date-sectioned transaction list whose row taps go through a single-method listener that
 * receives a Route.
 */
package com.prinefen.app.adapters

import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.TxViewData
import com.prinefen.app.router.Route

// Transaction rows use view type 4
class TransactionAdapter(clickListener: OnItemClickListener) :
	SectionedViewAdapter<DateSectionViewData, TxViewData>(TxDelegateAdapter(clickListener), 4) {
	fun interface OnItemClickListener {
		operator fun invoke(route: Route)
	}
}
