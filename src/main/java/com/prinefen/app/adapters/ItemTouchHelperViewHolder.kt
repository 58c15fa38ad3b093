/*
 * Declares selection and clear callbacks for a view holder to implement.
 */
package com.prinefen.app.adapters

interface ItemTouchHelperViewHolder {
    fun onItemSelected()
    fun onItemClear()
}
