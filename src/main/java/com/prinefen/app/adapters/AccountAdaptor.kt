/*
 * Backs an account RecyclerView by choosing a delegate for each item's view type. Each ListItem
 * reports a viewType, and the ViewTypeDelegateAdapter registered for that type in init creates and
 * binds the holder. The list starts with a single loading placeholder until refresh replaces it
 * with account view models. In edit mode, drag moves arrive through onItemMove. It reorders the
 * backing list, renumbers each item's order, and hands the full ordered list to the reorder
 * listener.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.ui.dashboard.viewModels.AccountEditingViewModel
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel

import java.util.ArrayList
import java.util.Collections

import timber.log.Timber

class AccountAdaptor(
    val clickListener: OnItemClickListener,
    private val reorderedListener: OnItemReorderedListener,
    onStartDragListener: OnStartDragListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private var items = ArrayList<ListItem>()
    /**
     * Placeholder whose view type 2 selects LoadingDelegateAdapter, so a loading row shows until
     * the first refresh.
     */
    private val loadingItem = object : ListItem {
        override val viewType: Int
            get() = 2
    }

    interface OnItemClickListener {
        operator fun invoke(position: Int, account: AccountViewModel)
        fun allAccounts(onlyNew: Boolean = false)
    }

    interface OnItemReorderedListener {
        fun accountsReordered(accounts: List<AccountEditingViewModel>)
    }

    init {
        // View types: 2 = loading, 7 = uncategorised header, 1 = account, 17 = account editing
        delegateAdapters.put(2, LoadingDelegateAdapter())
        delegateAdapters.put(
            7,
            UncategorisedHeaderDelegateAdapter(clickListener)
        )
        delegateAdapters.put(
            1,
            AccountDelegateAdapter(clickListener)
        )
        delegateAdapters.put(
            17,
            AccountEditingDelegateAdapter(clickListener, onStartDragListener)
        )
        items.add(loadingItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        Timber.i("onCreateViewHolder")
        // A view type with no registered delegate makes the !! throw, so every ListItem must
        // report one of the four registered types.
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        Timber.i("onBindViewHolder position: $position")

        delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(
            holder,
            position,
            items[position]
        )
    }

    override fun getItemViewType(position: Int) = items[position].viewType

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Adjacent swaps shift the dragged item one slot at a time. Moving 1 to 3 swaps (1,2) and
        // then (2,3), so the items at 2 and 3 each move up one and the dragged item lands at 3.
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(items, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(items, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        // The new order is reported after every single move, not only when the drag ends.
        updateItemOrdering(this.items)
        return true
    }

    private fun updateItemOrdering(items: ArrayList<ListItem>) {
        val orderedItems = ArrayList<AccountEditingViewModel>()
        items.forEachIndexed { index, item ->
            val vm = item as AccountEditingViewModel
            vm.order = index
            orderedItems.add(vm)
        }

        reorderedListener.accountsReordered(orderedItems)
    }


    /**
     * Drops the loading placeholder along with any old rows. The accounts are copied into items,
     * so later changes to the passed list do not show until the next refresh.
     */
    fun refresh(accounts: ArrayList<AccountViewModel>) {
        Timber.i("Refreshed Account data")
        items.clear()
        items.addAll(accounts)
        notifyDataSetChanged()
    }

}
