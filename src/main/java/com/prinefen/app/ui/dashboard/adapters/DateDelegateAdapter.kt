/*
 * Renders the dashboard's date header by copying the item's date string and welcome string into
 * the title and subtitle of an inflated layout. onBindViewHolder casts the generic holder and
 * item, so the dashboard must send only date items and this delegate's own holders here.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.dashboard.viewModels.CurrentDateViewModel
import kotlinx.android.synthetic.main.vh_dashboard_date.view.*

class DateDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        holder as TurnsViewHolder
        val model = item as CurrentDateViewModel
        holder.bind(model, clickListener)
    }


    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_date)) {

        fun bind(item: CurrentDateViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {

            // Both texts are overwritten on every bind, so a recycled header never shows an
            // earlier item's strings.
            title.text = item.dateString
            subtitle.text = item.welcomeString
            item
        }
    }
}
