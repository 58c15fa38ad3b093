/*
 * Creates and binds transaction rows. TransactionItemViewBinder fills each row's views, and a tap
 * builds a Route to that transaction for the current user and passes it to the click listener. The
 * item must be a TxViewData, because onBindViewHolder casts it.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Session
import com.prinefen.app.models.TxViewData
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.transaction.TransactionItemViewBinder

class TxDelegateAdapter(private val clickListener: TransactionAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return TurnsViewHolder(parent)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
		val turnsViewHolder = holder as TurnsViewHolder
		val transactionViewData = item as TxViewData
		turnsViewHolder.bind(transactionViewData, position, clickListener)
	}

	class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_tx_item)),
		DividerDecoration.Divided {

		fun bind(item: TxViewData, position: Int, itemClick: TransactionAdapter.OnItemClickListener) {
			itemView.run {
				TransactionItemViewBinder(this, item, false, context)
					.bind()

				// The listener is replaced on every bind, so a recycled row opens the transaction
				// it currently shows. The user is loaded when the row is tapped, not when it is
				// bound.
				setOnClickListener {
					itemClick(
						Route(
							context,
							Destination.Transaction(
								Session.safeLoadUser(),
								item.transaction
							)
						)
					)
				}
			}
		}
	}
}
