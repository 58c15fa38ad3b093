/*
 * Drives the dashboard list by mapping each item's viewType to a delegate: a loading row (type 2),
 * an edit row (type 101) wired to the click listener, and any widget delegates passed in. Until
 * refresh is first called, the list holds only the loading row. After that it holds the given
 * items followed by one Edit entry.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.router.DashboardAction
import com.prinefen.app.router.Route
import com.prinefen.app.ui.dashboard.DashboardContract
import com.prinefen.app.ui.dashboard.adapters.EditDelegateAdapter

class DashboardAdapter(
    clickListener: OnItemClickListener,
    widgetDelegateAdapters: HashMap<Int, ViewTypeDelegateAdapter>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = ArrayList<DashboardListItem>()
    /**
     * Anonymous placeholder shown only before the first refresh.
     */
    private val loadingItem = object : DashboardListItem {
        override val viewType: Int get() {
            return 2
        }
    }

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()

    init {

        delegateAdapters.put(
            2,
            LoadingDelegateAdapter()
        )
        delegateAdapters.put(
            101,
            EditDelegateAdapter(
                clickListener
            )
        )
        // These are registered after the built-in delegates, so a widget key of 2 or 101 replaces
        // the built-in one.
        for (item in widgetDelegateAdapters) {
            delegateAdapters.put(
                item.key,
                item.value
            )
        }

        items.add(loadingItem)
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

    fun refresh(viewModels: ArrayList<DashboardListItem>) {
        items.clear()
        items.addAll(viewModels)
        // Edit is appended on every refresh, so it is always the last row, even when viewModels is
        // empty.
        items.add(DashboardContract.Edit)
        notifyDataSetChanged()
    }

    fun interface OnItemClickListener {
        operator fun invoke(route: Route)
    }

    fun interface OnActionListener {
        operator fun invoke(action: DashboardAction)
    }
}
