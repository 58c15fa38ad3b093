/*
 * Shows a CategoryBreakdownViewModel list item as a row holding a BreakdownChart. onBindViewHolder
 * casts the holder and the item, then bind wires the chart to the model through a
 * BreakdownChartAdapter. Period and category changes from the chart go to the action listener as
 * DashboardActions. A tap on the row sends a spending breakdown route through the click listener.
 */
package com.prinefen.app.ui.categoryBreakdownDetail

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
import com.prinefen.app.router.Destination
import com.prinefen.app.router.DashboardAction
import com.prinefen.app.router.Route
import com.prinefen.app.views.custom_components.BreakdownChart
import com.prinefen.app.views.custom_components.BreakdownChartAdapter

class CategoryBreakdownDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener,
                                       private val actionListener: DashboardAdapter.OnActionListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup) = TurnsViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // Both casts throw ClassCastException unless this delegate only gets holders it created
        // and CategoryBreakdownViewModel items.
        holder as TurnsViewHolder
        holder.bind(item as CategoryBreakdownViewModel, clickListener, actionListener)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_spending_breakdown)) {

        /**
         * Bind the view state to a [rootView].
         */
        fun bind(item: CategoryBreakdownViewModel,
                 itemClick: DashboardAdapter.OnItemClickListener,
                 actionListener: DashboardAdapter.OnActionListener) {

            val rootView = itemView

            val updatePeriod: (BreakdownPeriod) -> Unit = {
                actionListener.invoke(DashboardAction.SpendingPeriodChanged(it))
            }

            // The highlight is set on the bound model before the action is sent, so code that
            // reads item.highlightedCategory afterwards sees the new category.
            val categorySelected: (Category) -> Unit = {
                item.highlightedCategory = it
                actionListener.invoke(DashboardAction.SpendingPeriodCategoryChange(it))
            }

            val chart: BreakdownChart = rootView.findViewById(R.id.breakdownView)

            // A new adapter is built on every bind and the holder does not keep it; it gets the
            // chart, this item and both callbacks, with detailed values shown.
            val adapter = BreakdownChartAdapter(chart,
                    showDetailedValues = true,
                    model = item,
                    periodUpdate = updatePeriod,
                    categorySelected = categorySelected)

            // This replaces any listener from an earlier bind. The route uses this bind's item and
            // calls Session.safeLoadUser when the row is tapped, not when it is bound.
            rootView.setOnClickListener {
                itemClick.invoke(
                        Route(rootView.context,
                                Destination.SpendingBreakdown(Session.safeLoadUser(), item)
                        )
                )
            }
        }
    }


}
