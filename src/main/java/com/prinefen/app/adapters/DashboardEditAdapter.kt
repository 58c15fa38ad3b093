/*
 * Backs the reorderable dashboard edit list. Every row is drawn by a single delegate under view
 * type 101, which receives the drag-start and click listeners. When a drag moves a row, onItemMove
 * reorders items in place, tells RecyclerView about the move, and rewrites each widget's order
 * field to its new index.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.models.DashboardWidgetViewModel
import com.prinefen.app.router.Route
import java.util.Collections

class DashboardEditAdapter(
    onStartDragListener: OnStartDragListener?,
    onClickListener: OnItemClickListener,
    items: ArrayList<ListItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), ItemTouchHelperAdapter {

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()

    /**
     * Holds the list passed in, not a copy, so moves are visible to whoever supplied it.
     */
    var items: ArrayList<ListItem> = items

    init {
        delegateAdapters.put(
            101,
            DashboardEditDelegateAdapter(
                onStartDragListener,
                onClickListener
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, position, items[position])
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // Bubble the moved item step by step towards its new position
        if (fromPosition < toPosition) {
            // For example, moving from 1 to 3 swaps (1,2) and then (2,3): the dragged item ends at
            // 3, and the items formerly at 2 and 3 shift to 1 and 2.
            for (i in fromPosition..toPosition-1) {
                Collections.swap(items, i, i+1)
            }
        }
        else {
            for (i in fromPosition downTo toPosition+1) {
                Collections.swap(items, i, i-1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)

        updateItemOrdering(items)

        return true
    }

    /**
     * Every item must be a DashboardWidgetViewModel or the cast throws; the orders become
     * 0..size-1 in list order.
     */
    private fun updateItemOrdering(items: ArrayList<ListItem>) {
        items.forEachIndexed { index, listItem ->
            (listItem as DashboardWidgetViewModel).order = index
        }
    }

    interface OnItemClickListener {
        operator fun invoke(route: Route)
    }
}
