/*
 * Binds the header row that shows the item's detail text. Tapping anywhere on the row calls the
 * account adaptor listener's allAccounts with true. onBindViewHolder casts the item to
 * NewTxHeaderViewData, so only that type may appear under this delegate's view type.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.NewTxHeaderViewData

class UncategorisedHeaderDelegateAdapter(private val clickListener: AccountAdaptor.OnItemClickListener) :
	ViewTypeDelegateAdapter {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return TurnsViewHolder(parent)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
		val turnsViewHolder = holder as TurnsViewHolder
		val transactionViewData = item as NewTxHeaderViewData
		turnsViewHolder.bind(transactionViewData, position, clickListener)
	}

	/**
	 * Unlike the other row holders here, this one does not implement DividerDecoration.Divided.
	 */
	class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_new_transaction_header)) {

		fun bind(item: NewTxHeaderViewData, position: Int, itemClick: AccountAdaptor.OnItemClickListener) {
			itemView.run {
				findViewById<TextView>(R.id.countTitle).text = item.detail

				setOnClickListener {
					itemClick.allAccounts(true)
				}
			}
		}
	}
}
