/*
 * Shows the dashboard budgets widget, with a date range and a short summary taken from the bound
 * DashboardBudgetSummaryViewModel. The delegate adapter creates holders from the budgets layout
 * and binds each item after casting it to that view model. Tapping anywhere on the widget sends
 * the shared click listener a Route to the budgets destination, built with the user loaded from
 * Session.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.budgets.DashboardBudgetSummaryViewModel

class BudgetsWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    /**
     * The holder and the item are cast without a check, so only DashboardBudgetSummaryViewModel
     * items may be sent here; any other type throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int,
                                  item: ListItem) {
        (holder as TurnsViewHolder).bind(item as DashboardBudgetSummaryViewModel, clickListener)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_budgets)) {

        fun bind(item: DashboardBudgetSummaryViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {

            // Both texts are set again on every bind, so a recycled holder shows only the current
            // item's values.
            findViewById<TextView>(R.id.dateTextView).text = item.getDateRangeText()
            findViewById<TextView>(R.id.budgetSummary).text = item.getShortSummary()

            setOnClickListener {
                itemClick(Route(context, Destination.Budgets(Session.safeLoadUser())))
            }

        }

    }

}
