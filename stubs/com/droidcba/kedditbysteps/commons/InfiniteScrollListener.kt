// Stand-in for the InfiniteScrollListener helper: asks for the next page when a list scrolls near its end.
package com.droidcba.kedditbysteps.commons

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * After asking, it waits until the list has grown (or been replaced by a shorter one) before
 * asking again.
 */
class InfiniteScrollListener(
    private val func: () -> Unit,
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    private var loading = false
    private var itemCountWhenAsked = 0

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (dy <= 0) return

        val itemCount = layoutManager.itemCount
        if (loading && itemCount != itemCountWhenAsked) {
            loading = false
        }

        val lastVisible = layoutManager.findLastVisibleItemPosition()
        if (!loading && lastVisible + VISIBLE_THRESHOLD >= itemCount - 1) {
            loading = true
            itemCountWhenAsked = itemCount
            func()
        }
    }

    private companion object {
        const val VISIBLE_THRESHOLD = 2
    }
}
