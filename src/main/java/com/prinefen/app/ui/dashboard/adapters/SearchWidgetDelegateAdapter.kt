/*
 * Renders the dashboard's search card. The holder only inflates its layout, and binding only
 * attaches a tap that routes to search for the current user. The item's contents are never read.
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
import com.prinefen.app.ui.dashboard.viewModels.SearchWidgetViewModel

class SearchWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // The cast expects the parent adapter to send only search holders and
        // SearchWidgetViewModel items to this delegate; any other pairing throws
        // ClassCastException.
        holder as TurnsViewHolder
        holder.bind(item as SearchWidgetViewModel, clickListener)
    }


    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_search)) {

        fun bind(item: SearchWidgetViewModel, itemClick: DashboardAdapter.OnItemClickListener) {
            with(itemView) {
                setOnClickListener {
                    // The user is looked up at tap time, and the search destination is built with
                    // null as its second argument.
                    itemClick.invoke(Route(context, Destination.Search(Session.safeLoadUser(), null)))
                }
            }
        }
    }
}
