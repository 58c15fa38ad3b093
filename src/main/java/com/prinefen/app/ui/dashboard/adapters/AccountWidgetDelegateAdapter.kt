/*
 * Renders the dashboard accounts widget in a RecyclerView. onCreateViewHolder inflates the
 * accounts layout into TurnsViewHolder, and onBindViewHolder casts the holder and item before bind
 * fills the fixed rows from the view model's accounts. A tap on the card routes to the accounts
 * screen, and a tap on a row routes to that account's transactions.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.dashboard.viewModels.AccountsWidgetViewModel

class AccountWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener)
    : ViewTypeDelegateAdapter {

    class TurnsViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_accounts)) {

        fun bind(item: AccountsWidgetViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {

            // The user is loaded from Session when the card is tapped, not when it is bound.
            setOnClickListener {
                itemClick(Route(context, Destination.Accounts(Session.safeLoadUser())))
            }

            // Rows are fixed slots in the layout, and the account at index i goes to slot i, so
            // the accounts list must hold at most five entries.
            val lineItemViews = arrayListOf<View>(
                    findViewById(R.id.lineItem1),
                    findViewById(R.id.lineItem2),
                    findViewById(R.id.lineItem3),
                    findViewById(R.id.lineItem4),
                    findViewById(R.id.lineItem5)
            )
            // reset
            lineItemViews.forEach { it.visibility = View.GONE }
            // Hiding every slot first matters because holders are reused: a holder that last
            // showed four accounts would otherwise keep two stale rows visible when bound to two
            // accounts.
            item.accounts.forEachIndexed { index, account ->
                val view = lineItemViews[index]
                view.visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.typeIcon).setImageDrawable(ContextCompat.getDrawable(context, account.typeIcon))
                view.findViewById<TextView>(R.id.title).text = account.title
                view.findViewById<TextView>(R.id.amount).text = account.amount
                // The updated label is blanked on every bind.
                view.findViewById<TextView>(R.id.updated).text = ""

                // Each row sets its own listener, so a tap on a row opens that account's
                // transactions instead of the card's accounts route.
                view.setOnClickListener {
                    itemClick(Route(context, Destination.Transactions.Account(Session.safeLoadUser(), account.account.id)))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TurnsViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // Both casts throw if this delegate is handed a holder or item of another widget type.
        holder as TurnsViewHolder
        holder.bind(item as AccountsWidgetViewModel, clickListener)
    }

}
