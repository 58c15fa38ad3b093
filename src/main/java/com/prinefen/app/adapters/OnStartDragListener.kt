package com.prinefen.app.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Callback for a row that asks to start a drag; the holder tells the listener which row to move.
 */
interface OnStartDragListener {

	/**
	 * Called when a view is requesting a start of a drag.
	 *
	 * @param viewHolder The holder of the view to drag.
	 */
	fun onStartDrag(viewHolder: RecyclerView.ViewHolder)

}
