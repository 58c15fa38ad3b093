/*
 * Routes a budget-favourite list through per-type delegates: each row's viewType selects a
 * delegate from the sparse array, and that delegate creates and binds the holder. The list starts
 * with a loading placeholder. refreshBudgets replaces the whole list and asks for a full redraw.
 * getCurrentViewModels reads back only the budget rows, so it returns whatever favourite flags the
 * switches have written.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.ui.budgetFavorite.BudgetFavoriteViewModel
import timber.log.Timber

class BudgetFavoriteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Placeholder row whose view type 2 matches the LoadingDelegateAdapter key registered in init.
   */
  private val loadingItem: ListItem = object : ListItem {
    override val viewType: Int
      get() = 2
  }
  private var items: ArrayList<ListItem> = ArrayList()
  private var delegateAdapters: SparseArrayCompat<ViewTypeDelegateAdapter> = SparseArrayCompat()

  init {
    this.delegateAdapters.put(2, LoadingDelegateAdapter())
    this.delegateAdapters.put(10, BudgetFavoriteDelegateAdapter())
    // The first layout shows this single loading row until refreshBudgets runs.
    items.add(loadingItem)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    Timber.i("onCreateViewHolder")
    // If a viewType has no registered delegate, the lookup yields null and !! throws; only keys 2
    // and 10 are registered.
    return this.delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    Timber.i("onBindViewHolder position: $position")
    this.delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, position, this.items[position])
  }

  override fun getItemViewType(position: Int): Int {
    return this.items[position].viewType
  }

  fun refreshBudgets(budgets: List<BudgetFavoriteViewModel>) {
    Timber.i("Refreshed Budget data")
    // Clearing also drops the loading placeholder, so an empty budgets list leaves zero rows, not
    // a spinner.
    items.clear()
    items.addAll(budgets)
    notifyDataSetChanged()
  }

  fun getCurrentViewModels(): List<BudgetFavoriteViewModel> {
    return if (items.isEmpty()) {
      emptyList()
    } else {
      // The safe cast filters out the placeholder; before any refresh the list holds only that
      // row, so the result is empty.
      items.mapNotNull {
        it as? BudgetFavoriteViewModel
      }
    }
  }

}
