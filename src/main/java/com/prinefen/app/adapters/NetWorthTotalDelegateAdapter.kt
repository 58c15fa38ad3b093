/*
 * Supplies the view holder for the net worth total row and colours the total amount when it binds:
 * the negative colour when the model reports a negative total, and the success colour otherwise.
 * onCreateViewHolder inflates the row. onBindViewHolder casts both the holder and the item before
 * calling bind, so the item at that position must be a NetWorthTotalViewModel.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.extensions.spannable
import com.prinefen.app.ui.netWorth.NetWorthTotalViewModel

class NetWorthTotalDelegateAdapter : ViewTypeDelegateAdapter {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return TurnsViewHolder(parent)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
		val turnsViewHolder = holder as TurnsViewHolder
		val model = item as NetWorthTotalViewModel
		turnsViewHolder.bind(model)
	}

	class TurnsViewHolder(parent: ViewGroup) :
		RecyclerView.ViewHolder(parent.inflate(R.layout.vh_net_worth_total)), DividerDecoration.Divided {

		fun bind(item: NetWorthTotalViewModel) {
			itemView.run {
				// Both colours are resolved from the application context rather than from the
				// row's own context.
				val negativeColour = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.negative)
				val successColour = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.success)

				findViewById<TextView>(R.id.amountText).text = if (item.isNegative) {
					spannable {
						color(negativeColour) {
							+item.totalAmount
						}
					}.toCharSequence()
				} else {
					spannable {
						color(successColour) {
							+item.totalAmount
						}
					}.toCharSequence()
				}
			}
		}
	}
}
