/*
 * Renders the dashboard widget for adding a manual transaction. onCreateViewHolder inflates its
 * layout into TurnsViewHolder, and onBindViewHolder casts holder and item before bind. Binding
 * only sets a card tap that routes to the add manual transaction screen for the user loaded from
 * Session at tap time.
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
import com.prinefen.app.ui.dashboard.viewModels.AddManualTxWidgetViewModel

class AddManualTxWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener)
    : ViewTypeDelegateAdapter {

    class TurnsViewHolder(parent: ViewGroup)
        : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_add_manual_tx)) {

        fun bind(item: AddManualTxWidgetViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {
            // The view model is not read; the whole card is the only tap target.
            setOnClickListener {
                itemClick(Route(context, Destination.AddManualTx(Session.safeLoadUser())))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TurnsViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // Both casts throw when the holder or item belongs to another view type.
        holder as TurnsViewHolder
        holder.bind(item as AddManualTxWidgetViewModel, clickListener)
    }
}
