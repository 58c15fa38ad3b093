/*
 * RecyclerView adapter that hands each row to a delegate chosen by the row item's view type, using
 * the keys 2, 50 and 51 registered at construction. The list starts with one loading placeholder,
 * and refresh swaps it for the total, assets and liabilities rows, then redraws the whole list.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.ui.netWorth.NetWorthViewModel

class NetWorthAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<ListItem>()
    /**
     * Placeholder row shown until refresh is first called; its view type 2 matches the key of the
     * LoadingDelegateAdapter.
     */
    private val loadingItem = object : ListItem {
        override val viewType: Int = 2
    }

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()

    init {
        delegateAdapters.put(2, LoadingDelegateAdapter())
        delegateAdapters.put(51, NetWorthDetailDelegateAdapter())
        delegateAdapters.put(50, NetWorthTotalDelegateAdapter())
        items.add(loadingItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The !! throws if an item reports a view type that has no registered delegate.
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val delegateAdapter = delegateAdapters.get(getItemViewType(position))!!
        val item = items[position]
        delegateAdapter.onBindViewHolder(holder, position, item)
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    fun refresh(netWorth: NetWorthViewModel) {
        // Clearing also drops the loading placeholder, so after any refresh the list holds exactly
        // three rows.
        items.clear()
        items.add(netWorth.total)
        items.add(netWorth.assets)
        items.add(netWorth.liabilities)
        notifyDataSetChanged()
    }
}
