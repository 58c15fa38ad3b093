/*
 * Renders the dashboard's net worth card inside a RecyclerView that picks a delegate by view type.
 * onCreateViewHolder inflates the card layout into a holder, and onBindViewHolder casts the
 * generic list item and fills that holder. Binding writes the total in a color chosen by its sign,
 * shows the asset and liability amounts in bold above their labels, and makes a tap on the whole
 * card open the net worth route.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.extensions.spannable
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.netWorth.DashboardNetWorthViewModel
import kotlinx.android.synthetic.main.vh_dashboard_net_worth.view.*

class NetWorthWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // Both casts assume the parent adapter sends only this delegate's holders and
        // DashboardNetWorthViewModel items here; any other pairing throws ClassCastException.
        holder as TurnsViewHolder
        holder.bind(item as DashboardNetWorthViewModel, clickListener)
    }


    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_net_worth)) {

        fun bind(item: DashboardNetWorthViewModel, itemClick: DashboardAdapter.OnItemClickListener) {
            with(itemView) {

                // Both colors are looked up from the application context on every bind and are not
                // cached.
                val negativeColor = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.negative)
                val positiveColor = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.success)

                // The sign only decides the color. A total flagged negative gets the negative
                // color, and anything else, zero included, gets the success color. The text is the
                // same preformatted totalAmount in both branches.
                totalAmount.text = if (item.viewModel.total.isNegative) {
                    spannable {
                        color(negativeColor) { +item.viewModel.totalAmount }
                    }.toCharSequence()
                } else {
                    spannable {
                        color(positiveColor) { +item.viewModel.totalAmount }
                    }.toCharSequence()
                }

                assetText.text = spannable {
                    typeface(R.font.proxima_nova_sbold) {
                        +item.viewModel.assetsAmount
                    }
                    +"\nAssets"
                }.toCharSequence()

                liabilityText.text = spannable {
                    typeface(R.font.proxima_nova_sbold) {
                        +item.viewModel.liabilitiesAmount
                    }
                    +"\nLiabilities"
                }.toCharSequence()

                setOnClickListener {
                    // The user is loaded when the tap happens, not when the card is bound, so the
                    // route uses whatever Session returns at that moment.
                    itemClick.invoke(Route(context, Destination.NetWorth(Session.safeLoadUser())))
                }
            }
        }
    }
}
