/*
 * Creates and binds account type rows for AccountTypeSelectorListAdapter. Each row inflates a
 * generic list item layout and takes its title and image from the AccountType inside an
 * AccountTypeViewModel. A tap passes only that AccountType, not its position, to the click
 * listener.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.accountTypeSelector.AccountTypeViewModel

class AccountTypeSelectorDelegateAdapter(
    val itemClick: AccountTypeSelectorListAdapter.OnItemClickListener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TurnsViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        holder as TurnsViewHolder
        // The cast requires the list adapter to route only AccountTypeViewModel items to this
        // delegate.
        holder.bind(item as AccountTypeViewModel, itemClick)
    }


    class TurnsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.vh_list_item)), DividerDecoration.Divided {

        fun bind(
            item: AccountTypeViewModel,
            itemClick: AccountTypeSelectorListAdapter.OnItemClickListener
        ) {
            with(itemView) {
                this.findViewById<TextView>(R.id.title).text = item.accountType.title
                this.findViewById<ImageView>(R.id.image)
                    .setImageResource(item.accountType.icon)
                setOnClickListener { itemClick(item.accountType) }
            }
        }
    }
}
