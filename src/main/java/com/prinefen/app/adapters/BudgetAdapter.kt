/*
 * Shows budgets in a RecyclerView, with an optional summary row kept at the top and a loading row
 * until the first refresh. Each row's view type picks one of three registered delegates.
 * budgetSummary remembers the current summary, so a refresh, which clears the list, can put it
 * back first.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.ui.budgets.BudgetContract
import com.prinefen.app.ui.budgets.BudgetSummaryViewModel
import com.prinefen.app.ui.budgets.BudgetViewModel
import timber.log.Timber

class BudgetAdapter(itemClickListener: BudgetContract.OnClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private val items = ArrayList<ListItem>()
    // Placeholder row shown until the first budgets arrive
    private val loadingItem = object : ListItem {
        override
        val viewType: Int
            get() = 2
    }
    private var budgetSummary: BudgetSummaryViewModel? = null

    init {
        delegateAdapters.put(2, LoadingDelegateAdapter())
        delegateAdapters.put(8, BudgetDelegateAdapter(itemClickListener))
        delegateAdapters.put(9, BudgetSummaryDelegateAdapter())

        // The loading row is the only item until refreshBudgets or appendBudgetSummary changes the
        // list.
        items.add(loadingItem)
    }

    override
    fun getItemCount(): Int {
        return items.size
    }

    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Timber.i("onCreateViewHolder")
        val delegateAdapter = delegateAdapters[viewType]
        return delegateAdapter!!.onCreateViewHolder(parent)
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Timber.i("onBindViewHolder position: $position")
        val delegateAdapter = delegateAdapters[getItemViewType(position)]
        delegateAdapter!!.onBindViewHolder(holder, position, items[position])
    }

    fun appendBudgetSummary(summary: BudgetSummaryViewModel) {
        // While a summary is stored, it is assumed to sit at index 0 and is replaced there in
        // place.
        if (budgetSummary != null) { // already contains budgetSummary, need to change its value
            this.items[0] = summary
            this.budgetSummary = summary
            notifyItemChanged(0)
        }
        else {
            this.items.add(0, summary)
            this.budgetSummary = summary
            notifyItemInserted(0)
        }
    }

    fun refreshBudgets(budgets: List<BudgetViewModel>) {
        Timber.i("Refreshed Budget data")
        // Clearing also removes the loading row, so that row does not come back after the first
        // refresh.
        items.clear()
        // Re-insert the existing summary at the top of the cleared list
        budgetSummary?.let {
            // Resetting the field makes appendBudgetSummary insert rather than set index 0, which
            // would be out of range in the cleared list. For example, summary S and budgets [A, B]
            // give the rows [S, A, B].
            budgetSummary = null
            appendBudgetSummary(it)
        }
        items.addAll(budgets)
        notifyDataSetChanged()
    }

    override
    fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }
}
