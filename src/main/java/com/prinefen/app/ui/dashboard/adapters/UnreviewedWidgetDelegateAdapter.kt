package com.prinefen.app.ui.dashboard.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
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
import com.prinefen.app.ui.dashboard.viewModels.UnreviewedWidgetViewModel
import com.prinefen.app.views.custom_components.DoneView

/**
 * The card counting transactions that still need review; a tap opens them to be confirmed.
 */
class UnreviewedWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // Both casts throw ClassCastException unless the item is an UnreviewedWidgetViewModel.
        holder as TurnsViewHolder
        holder.bind(item as UnreviewedWidgetViewModel, clickListener)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_unreviewed)) {

        fun bind(item: UnreviewedWidgetViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {

            // Zero means nothing is left to confirm, so the completed state is shown. Both
            // branches set the colour and both visibilities because a recycled holder may still
            // show the other state.
            if (item.count == 0) {
                findViewById<CardView>(R.id.unreviewedCardView).setCardBackgroundColor(ContextCompat.getColor(context, R.color.foreground))
                findViewById<View>(R.id.unreviewedView).visibility = View.GONE
                findViewById<DoneView>(R.id.completeView).apply {
                    visibility = View.VISIBLE
                    emptyView.titleTextView.text = "All done!"
                    emptyView.descriptionTextView.text = "You have no transactions to confirm"
                }
            } else {
                findViewById<CardView>(R.id.unreviewedCardView).setCardBackgroundColor(ContextCompat.getColor(context, R.color.widgetBackgroundBlue))
                findViewById<View>(R.id.unreviewedView).visibility = View.VISIBLE
                findViewById<View>(R.id.completeView).visibility = View.GONE
                findViewById<TextView>(R.id.countTextView).text = item.formattedCount
            }

            // The user is loaded at tap time, not at bind time.
            setOnClickListener {
                itemClick.invoke(Route(context, Destination.Transactions.Unreviewed(Session.safeLoadUser())))
            }
        }
    }
}
