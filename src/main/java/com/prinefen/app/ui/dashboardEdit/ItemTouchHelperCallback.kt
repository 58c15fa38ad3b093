/*
 * Connects ItemTouchHelper's drag gestures to an ItemTouchHelperAdapter and its
 * ItemTouchHelperViewHolder rows. ItemTouchHelper asks getMovementFlags which directions a row may
 * take, calls onMove each time the dragged row crosses another, and brackets the gesture with
 * onSelectedChanged and clearView so the row can change its look and then restore it.
 */
package com.prinefen.app.ui.dashboardEdit

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.adapters.ItemTouchHelperAdapter
import com.prinefen.app.adapters.ItemTouchHelperViewHolder

/**
 * Drags rows up and down (started from a row's handle, not by a long press) and hands each move
 * to the adapter. Rows cannot be swiped away.
 */
class ItemTouchHelperCallback(private val adapter: ItemTouchHelperAdapter) : ItemTouchHelper.Callback() {

    override fun isLongPressDragEnabled(): Boolean = false

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Drag flags come first and swipe flags second, so rows move vertically and the zero swipe
        // flags allow no swipe direction.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Whatever the adapter returns is passed back to ItemTouchHelper, which treats true as the
        // move having happened.
        return adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // Any non-idle state here is a drag, because swiping is disabled.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? ItemTouchHelperViewHolder)?.onItemSelected()
        }
        super.onSelectedChanged(viewHolder, actionState)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // The base class resets the view first, so onItemClear runs after the drag has fully
        // ended.
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? ItemTouchHelperViewHolder)?.onItemClear()
    }
}
