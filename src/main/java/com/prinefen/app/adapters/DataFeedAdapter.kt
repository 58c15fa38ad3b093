/*
 * Shows a sectioned data feed in a RecyclerView: a single loading row until updateItems is first
 * called, then each header followed by its items. Rows are dispatched by viewType to one of three
 * delegate adapters registered in init, which create and bind the holders. updateItems copies the
 * incoming map into sectionedData, flattens it into items and redraws the whole list.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup

import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.ui.dataFeed.DataFeedContract
import com.prinefen.app.ui.dataFeed.DataFeedHeaderViewModel
import com.prinefen.app.ui.dataFeed.DataFeedItemViewModel

import java.util.SortedMap
import java.util.TreeMap

class DataFeedAdapter(
    onWarningClickListener: DataFeedContract.OnWarningClickListener,
    onLinkClickListener: DataFeedContract.OnWebAppLinkClickListener,
    onDataReload: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = ArrayList<ListItem>()
    internal var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private val loadingItem = object : ListItem {
        override val viewType: Int
            get() = 2
    }
    private var sectionedData: SortedMap<DataFeedHeaderViewModel, List<DataFeedItemViewModel>> = TreeMap()

    init {
        delegateAdapters.put(2, LoadingDelegateAdapter())
        delegateAdapters.put(23, DataFeedHeaderDetailAdapter())
        delegateAdapters.put(24, DataFeedItemDetailAdapter(
            onWarningClickListener,
            onLinkClickListener,
            onDataReload,
        ))
        items.add(loadingItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row's viewType must be 2, 23 or 24. Any other code finds no delegate, and the !!
        // then throws.
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, position, items[position])
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Flattens in the map's key order, each header first and then its items. For example,
     * {H1:[a,b], H2:[]} becomes [H1, a, b, H2], so a header with no items still shows, and an
     * empty map gives no rows.
     */
    private fun consolidatedList(list: SortedMap<DataFeedHeaderViewModel, List<DataFeedItemViewModel>>): ArrayList<ListItem> {
        val consolidatedList = ArrayList<ListItem>()

        list.entries.forEach { group ->
            consolidatedList.add(group.key)
            group.value.forEach {
                consolidatedList.add(it)
            }
        }

        return consolidatedList
    }

    fun updateItems(map: SortedMap<DataFeedHeaderViewModel, List<DataFeedItemViewModel>>) {
        sectionedData.clear()
        sectionedData.putAll(map)
        items = consolidatedList(sectionedData)
        notifyDataSetChanged()
    }

    /**
     * Returns the live sectionedData map rather than the flattened rows. Changing it does not
     * update the display until updateItems runs.
     */
    fun getItems() = sectionedData
}
