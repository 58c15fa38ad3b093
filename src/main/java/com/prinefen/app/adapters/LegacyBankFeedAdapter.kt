/*
 * Shows sectioned data in a RecyclerView by flattening each header and its items into one list,
 * then rendering each row through a delegate adapter chosen by its viewType. The list holds only a
 * loading row until updateItems copies the given map into a TreeMap, flattens it and redraws the
 * whole list. Creating and binding a view holder both look up the delegate by viewType, so each
 * type placed in the list must have a delegate registered in the init block.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.prinefen.app.ui.legacyBankFeed.LegacyBankFeedContract
import com.prinefen.app.ui.legacyBankFeed.LegacyBankFeedHeaderViewModel
import com.prinefen.app.ui.legacyBankFeed.LegacyBankFeedItemViewModel
import java.util.SortedMap
import java.util.TreeMap

class LegacyBankFeedAdapter(onWarningClickListener: LegacyBankFeedContract.OnWarningClickListener) : RecyclerView.Adapter<ViewHolder>() {

    private var items: ArrayList<ListItem> = arrayListOf()
    internal var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    /**
     * A TreeMap built with no comparator orders headers by their natural ordering.
     */
    private var sectionedData: SortedMap<LegacyBankFeedHeaderViewModel, List<LegacyBankFeedItemViewModel>>

    private val loadingItem = object : ListItem {
        override val viewType: Int = ListItem.LOADING
    }

    init {
        delegateAdapters.put(ListItem.LOADING, LoadingDelegateAdapter())
        delegateAdapters.put(ListItem.LEGACY_BANK_FEED_HEADER_ITEM, LegacyBankFeedHeaderDetailAdapter())
        delegateAdapters.put(ListItem.LEGACY_BANK_FEED_LIST_ITEM, LegacyBankFeedItemDetailAdapter(onWarningClickListener))
        sectionedData = TreeMap()
        // This is the only row until the first updateItems call, so the list shows a loading row
        // instead of being empty.
        items.add(loadingItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val delegateAdapter = delegateAdapters[viewType]
        // Throws if no delegate is registered for this viewType.
        return delegateAdapter!!.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        delegateAdapters[getItemViewType(position)]!!.onBindViewHolder(holder, position, items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Flattens in key order, e.g. {H1: [a, b], H2: []} gives [H1, a, b, H2]; a header with no
     * items still gets its own row.
     */
    private fun consolidatedList(list: SortedMap<LegacyBankFeedHeaderViewModel, List<LegacyBankFeedItemViewModel>>): ArrayList<ListItem> {
        val data = arrayListOf<ListItem>()

        list.entries.forEach {
            data.add(it.key)
            it.value.forEach { item ->
                data.add(item)
            }
        }

        return data
    }

    fun updateItems(map: SortedMap<LegacyBankFeedHeaderViewModel, List<LegacyBankFeedItemViewModel>>) {
        // Clearing first drops headers missing from map; an empty map leaves an empty list with no
        // loading row.
        sectionedData.clear()
        sectionedData.putAll(map)
        items = consolidatedList(sectionedData)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own map, and changing it does not update the rows until updateItems
     * runs.
     */
    fun getItems(): SortedMap<LegacyBankFeedHeaderViewModel, List<LegacyBankFeedItemViewModel>> = sectionedData
}
