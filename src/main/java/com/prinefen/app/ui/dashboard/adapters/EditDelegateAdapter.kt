/*
 * Renders the dashboard's edit button, which uses no item data. Binding only wires the button so
 * that a tap hands the shared click listener a Route to the dashboard editor for the user from
 * Session.safeLoadUser.
 */
package com.prinefen.app.ui.dashboard.adapters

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
import kotlinx.android.synthetic.main.vh_dashboard_edit.view.*

class EditDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // The item is ignored and only the holder is cast, which throws if the holder came from
        // another delegate.
        holder as TurnsViewHolder
        holder.bind(clickListener)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_edit)) {

        fun bind(itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {
            // The user is loaded when the button is tapped, not when it is bound, and a rebind
            // replaces the listener.
            button.setOnClickListener {
                itemClick.invoke(Route(context, Destination.EditDashboard(Session.safeLoadUser())))
            }
        }
    }
}
