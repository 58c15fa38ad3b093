/*
 * Creates and binds rows for plain account items; AccountAdaptor registers it for view type 1.
 * Each row inflates the shared account line layout and fills the icon, title, amount and
 * last-updated text from an AccountViewModel. A tap reports the bound position and item to the
 * click listener.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel

class AccountDelegateAdapter(
    private val clickListener: AccountAdaptor.OnItemClickListener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TurnsViewHolder(
            parent
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        holder as TurnsViewHolder
        // The cast assumes only AccountViewModel items reach this delegate, which holds while the
        // adapter maps type 1 here.
        holder.bind(item as AccountViewModel, position, clickListener)
    }


    class TurnsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.item_account_line)), DividerDecoration.Divided {

        fun bind(
            item: AccountViewModel,
            position: Int,
            itemClick: AccountAdaptor.OnItemClickListener
        ) {
            with(itemView) {

                val typeIcon = this.findViewById(R.id.typeIcon) as ImageView
                typeIcon.setImageDrawable(ContextCompat.getDrawable(context, item.typeIcon))

                this.findViewById<TextView>(R.id.title).text = item.title


                this.findViewById<TextView>(R.id.amount).text = item.amount

                this.findViewById<TextView>(R.id.updated).text = item.lastUpdated
                // The position is captured at bind time, so the listener receives the index the
                // row had when it was last bound.
                setOnClickListener { itemClick(position, item) }
            }
        }

    }
}
