/*
 * Creates and binds rows of the currency selector. Each row inflates a list-item layout, shows the
 * currency's display name beside a fixed multi-currency icon, and on tap passes the currency id to
 * the given click listener. The holder is marked Divided for DividerDecoration.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.currencySelector.CurrencyViewModel

class CurrencySelectorDelegateAdapter(val itemClick: CurrencySelectorListAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TurnsViewHolder(parent)

    /**
     * Position is unused here; the cast assumes only CurrencyViewModel items are routed to this
     * delegate.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        (holder as TurnsViewHolder).bind(item as CurrencyViewModel, itemClick)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_list_item)),
        DividerDecoration.Divided {

        fun bind(item: CurrencyViewModel, itemClick: CurrencySelectorListAdapter.OnItemClickListener) = with(itemView) {
            findViewById<TextView>(R.id.title).text = item.displayName
            findViewById<ImageView>(R.id.image).setImageResource(R.drawable.ic_multi_currency_icon)
            setOnClickListener {
                itemClick(item.currency.id)
            }
        }
    }
}
