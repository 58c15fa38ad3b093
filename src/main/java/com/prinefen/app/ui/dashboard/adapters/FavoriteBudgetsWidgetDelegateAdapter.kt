/*
 * Renders the favourite-budgets dashboard card: a header whose text and tap destination depend on
 * whether any favourites exist, above a nested list of those budgets. Each bind sets the header
 * and configures the inner RecyclerView. It then attaches a BudgetAdapter whose row taps open the
 * budget detail screen, and passes item.budgets to refreshBudgets. Header taps go to the shared
 * listener as a Route.
 */
package com.prinefen.app.ui.dashboard.adapters

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.BudgetAdapter
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.budgetDetail.BudgetDetailActivity
import com.prinefen.app.ui.budgets.BudgetContract
import com.prinefen.app.ui.budgets.BudgetViewModel
import com.prinefen.app.ui.dashboard.viewModels.FavoriteBudgetsWidgetViewModel
import android.view.ViewGroup
import kotlinx.android.synthetic.main.vh_dashboard_favorite_budgets.view.*

class FavoriteBudgetsWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        holder as TurnsViewHolder
        val model = item as FavoriteBudgetsWidgetViewModel
        holder.bind(model, clickListener)
    }


    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_favorite_budgets)) {

        fun bind(item: FavoriteBudgetsWidgetViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {


            // An empty list sends the user to choose favourites, and otherwise the tap opens the
            // full budgets screen. The listener is replaced on every bind, so a recycled card
            // never keeps the other destination.
            if (item.budgets.isEmpty()) {
                widgetTitle.text = "No favorite budgets"
                subText.text = "Tap to select your budgets ›"

                setOnClickListener {
                    itemClick.invoke(Route(context, Destination.FavoriteBudgets(Session.safeLoadUser())))
                }
            } else {
                widgetTitle.text = "Your favorite budgets"
                subText.text = "Tap to see more ›"
                setOnClickListener {
                    itemClick.invoke(Route(context, Destination.Budgets(Session.safeLoadUser())))
                }
            }


            // Initialize budget adapter
            val budgetAdapter: BudgetAdapter by lazy {
                // The lazy delegate is local to bind, so each bind builds a new BudgetAdapter on
                // its first read and hands the list that new instance.
                BudgetAdapter(object : BudgetContract.OnClickListener {
                    override fun invoke(budgetViewModel: BudgetViewModel) {
                        context?.apply {
                            // The detail screen opens for the tapped budget's category id, with
                            // the user loaded at tap time.
                            startActivity(BudgetDetailActivity.newIntent(Session.safeLoadUser(), budgetViewModel.budget.category.id, this))
                        }
                    }
                })
            }


            budgetList.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                itemAnimator = DefaultItemAnimator()
                clearOnScrollListeners()
                // The count check stops a recycled holder from stacking an extra divider on every
                // bind. clearOnScrollListeners likewise drops any listener left on the reused
                // list.
                if (itemDecorationCount == 0) addItemDecoration(DividerDecoration(context))
                adapter = budgetAdapter
            }
            // The budgets are pushed only after the new adapter is attached to the list.
            budgetAdapter.refreshBudgets(item.budgets)
        }
    }


}
