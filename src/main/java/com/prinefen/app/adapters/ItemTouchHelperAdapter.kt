/*
 * Declares a move callback taking from and to positions, returning Boolean.
 */
package com.prinefen.app.adapters

interface ItemTouchHelperAdapter {

    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

}
