package com.prinefen.app.ui.dashboard.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.Session
import com.prinefen.app.router.DashboardAction
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.categoryBreakdownDetail.DashboardCategoryBreakdownViewModel
import com.prinefen.app.views.custom_components.BreakdownChart
import com.prinefen.app.views.custom_components.BreakdownChartAdapter

/**
 * The dashboard's spending breakdown card. Period and category changes go to the dashboard as
 * actions; a tap opens the breakdown screen on the card's period and highlighted category.
 */
class SpendingBreakdownWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener,
                                             private val actionListener: DashboardAdapter.OnActionListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // Throws unless the holder is a TurnsViewHolder and the item a
        // DashboardCategoryBreakdownViewModel.
        holder as TurnsViewHolder
        holder.bind(item as DashboardCategoryBreakdownViewModel, clickListener, actionListener)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_spending_breakdown)) {

        fun bind(item: DashboardCategoryBreakdownViewModel,
                 itemClick: DashboardAdapter.OnItemClickListener,
                 actionListener: DashboardAdapter.OnActionListener) = with(itemView) {

            val updatePeriod: (BreakdownPeriod) -> Unit = {
                actionListener.invoke(DashboardAction.SpendingPeriodChanged(it))
            }

            // The card's item keeps the selection, so a tap opens the breakdown on it.
            val categorySelected: (Category) -> Unit = {
                item.highlightedCategory = it
                actionListener.invoke(DashboardAction.SpendingPeriodCategoryChange(it))
            }

            // A new chart adapter is built on every bind, so a recycled holder draws its own item.
            BreakdownChartAdapter(findViewById<BreakdownChart>(R.id.breakdownView),
                    false,
                    item.convertToCategoryBreakdownViewModel(),
                    updatePeriod,
                    categorySelected)

            // The user is loaded when the card is tapped, not when it is bound.
            setOnClickListener {
                itemClick.invoke(Route(context,
                        Destination.SpendingBreakdown(Session.safeLoadUser(), item.convertToCategoryBreakdownViewModel())))
            }
        }
    }
}
