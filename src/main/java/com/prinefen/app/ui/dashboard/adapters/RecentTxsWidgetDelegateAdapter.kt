/*
 * Renders the dashboard's recent transactions card, which has five fixed row views. Binding first
 * makes a tap on the card open the full transaction list. It then hides every row and fills and
 * shows one row per transaction, in order, using TransactionItemViewBinder. Each filled row gets
 * its own tap that opens that one transaction.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.dashboard.viewModels.RecentTxsWidgetViewModel
import com.prinefen.app.ui.transaction.TransactionItemViewBinder
import kotlinx.android.synthetic.main.vh_dashboard_recent_transactions.view.*

class RecentTxsWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // The casts expect the parent adapter to pair this delegate's holder with a
        // RecentTxsWidgetViewModel item; any other pairing throws ClassCastException.
        holder as TurnsViewHolder
        holder.bind(item as RecentTxsWidgetViewModel, clickListener)
    }


    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_recent_transactions)) {

        fun bind(item: RecentTxsWidgetViewModel, itemClick: DashboardAdapter.OnItemClickListener) {
            with(itemView) {
                setOnClickListener {
                    itemClick.invoke(Route(context, Destination.Transactions.All(Session.safeLoadUser())))
                }
                val lineItems = arrayListOf(
                    lineItem1,
                    lineItem2,
                    lineItem3,
                    lineItem4,
                    lineItem5
                )

                // Holders are recycled, so all rows are hidden first. Without this, a card last
                // bound with five transactions and then rebound with three would still show two
                // stale rows.
                lineItems.forEach {
                    it.visibility = View.GONE
                }

                // Transaction i goes to row i, so three transactions show rows 1 to 3 and leave
                // rows 4 and 5 hidden. The list must hold at most five entries, or the index
                // lookup throws.
                item.transactions.forEachIndexed { index, recentTxsWidget ->
                    lineItems[index].let { lineItemHolder ->
                        TransactionItemViewBinder(lineItemHolder, recentTxsWidget, true, context).bind()

                        lineItemHolder.visibility = View.VISIBLE

                        // The row's own listener takes the tap, so tapping a filled row opens that
                        // transaction instead of the whole list.
                        lineItemHolder.setOnClickListener {
                            itemClick.invoke(Route(context, Destination.Transaction(Session.safeLoadUser(), recentTxsWidget.transaction)))
                        }

                    }
                }
            }
        }
    }
}
