/*
 * Renders the dashboard card for transactions still waiting to be categorised, and switches
 * between a pending layout and a complete layout based on the item's count. The dashboard adapter
 * calls onCreateViewHolder to inflate the card and onBindViewHolder to fill it. Every tap is
 * passed to the shared click listener as a Route.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.view.View
import android.view.ViewGroup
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
import com.prinefen.app.ui.dashboard.viewModels.CategoriseWidgetViewModel
import kotlinx.android.synthetic.main.vh_dashboard_categorise.view.*

class CategoriseWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // Both casts throw ClassCastException if the dashboard pairs this delegate with another
        // holder type or item type.
        holder as TurnsViewHolder
        val model = item as CategoriseWidgetViewModel
        holder.bind(model, clickListener)
    }


    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_categorise)) {

        fun bind(item: CategoriseWidgetViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {

            // Both branches set the colour and both visibilities, because a recycled holder keeps
            // whatever the previous bind left. A count of 0 shows the complete view on the
            // foreground colour. A count of 4 shows the pending view on blue, with formattedCount
            // as its text.
            if (item.count == 0) {
                categoriseCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.foreground))

                categoriseView.visibility = View.GONE
                completeView.visibility = View.VISIBLE
            } else {
                categoriseCardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.widgetBackgroundBlue))

                categoriseView.visibility = View.VISIBLE
                completeView.visibility = View.GONE
                dateTextView.text = item.formattedCount
            }
            // A tap opens the uncategorised transactions whatever the count is, including when the
            // complete view is showing.
            setOnClickListener {
                itemClick.invoke(Route(context, Destination.Transactions.Uncategorised(Session.safeLoadUser())))
            }
        }
    }


}
