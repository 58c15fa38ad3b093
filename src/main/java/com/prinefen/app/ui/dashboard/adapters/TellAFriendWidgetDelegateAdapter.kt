/*
 * Binds the Tell-a-Friend dashboard card from a TellAFriendWidgetViewModel. Each bind reads the
 * item's TellAFriendState once. It writes the title and either the granted link or the
 * description, then sets a click listener that routes through the dashboard's OnItemClickListener.
 * The adapter keeps only that listener and hands it to every bind.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.TellAFriendState
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.dashboard.viewModels.TellAFriendWidgetViewModel

/**
 * The Tell-a-Friend card. Once access is granted a tap shares the link; before that it opens the
 * Tell-a-Friend screen, where access is requested.
 */
class TellAFriendWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        holder as TurnsViewHolder
        // Both casts throw ClassCastException unless this view type is paired with a
        // TurnsViewHolder and a TellAFriendWidgetViewModel.
        holder.bind(item as TellAFriendWidgetViewModel, clickListener)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_tell_a_friend)) {

        fun bind(item: TellAFriendWidgetViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {
            val state = item.tellAFriendState

            findViewById<TextView>(R.id.titleTextView).text = state.title

            // A granted state has no description of its own; its link is shown instead.
            val description = if (state is TellAFriendState.Granted) state.code else state.description
            findViewById<TextView>(R.id.descriptionTextView).apply {
                text = description
                // An empty text hides the line. Visibility is set either way, so a recycled holder
                // that hid it shows it again.
                visibility = if (description.isEmpty()) View.GONE else View.VISIBLE
            }

            setOnClickListener {
                // The state was captured at bind time, so the tap routes on what the card shows.
                val destination = if (state is TellAFriendState.Granted) {
                    Destination.TellAFriendShareCode(state.code)
                } else {
                    Destination.TellAFriendDetail()
                }
                itemClick.invoke(Route(context, destination))
            }
        }
    }
}
