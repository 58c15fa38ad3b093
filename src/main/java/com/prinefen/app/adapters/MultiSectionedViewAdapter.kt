/*
 * A generic RecyclerView adapter that shows a flat list of top items followed by sections, each a
 * section item and its children, with sections in reverse key order. Delegates are registered per
 * view type at construction, with the loading and basic-header delegates put in first. The list
 * holds only a loading row until updateItems sets the top items plus the flattened sections and
 * redraws everything. Creating and binding a view holder both look up the delegate by viewType, so
 * an unregistered type throws.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import java.util.Collections
import java.util.SortedMap
import java.util.TreeMap

open class MultiSectionedViewAdapter<FirstListItem : ListItem, SecondSectionItem : SectionItem, SecondListItem : ListItem>
(delegateAdapterSetups: List<Pair<Int, ViewTypeDelegateAdapter>>) : RecyclerView.Adapter<ViewHolder>() {


    private var items: ArrayList<ListItem> = arrayListOf()
    internal var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private var topData: List<FirstListItem>
    private var sectionedData: SortedMap<SecondSectionItem, List<SecondListItem>>

    private val loadingItem = object : ListItem {
        override val viewType: Int = ListItem.LOADING
    }

    init {
        delegateAdapters.put(ListItem.LOADING, LoadingDelegateAdapter())
        delegateAdapters.put(ListItem.BASIC_HEADER, BasicSectionDelegateAdapter())
        // Registered after the built-in delegates, so a setup keyed LOADING or BASIC_HEADER
        // replaces the built-in one.
        delegateAdapterSetups.forEach {
            delegateAdapters.put(it.first, it.second)
        }

        topData = arrayListOf()
        // Reverses the keys' natural order, e.g. section keys 1, 3, 2 are shown as 3, 2, 1.
        sectionedData = TreeMap(Collections.reverseOrder())

        items.add(loadingItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val delegateAdapter = delegateAdapters[viewType]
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
     * Each key precedes its children, and a section with no children still gets its header row.
     */
    private fun consolidatedList(list: SortedMap<SecondSectionItem, List<SecondListItem>>): ArrayList<ListItem> {
        val data = arrayListOf<ListItem>()

        list.entries.forEach {
            data.add(it.key)
            it.value.forEach { item ->
                data.add(item)
            }
        }

        return data
    }

    /**
     * Top items come first in the order given, e.g. topItems [T] with sections {2: [x], 1: []}
     * gives [T, 2, x, 1]; the loading row is not kept.
     */
    fun updateItems(topItems: ArrayList<ListItem>, bottomSortedItems: SortedMap<SecondSectionItem, List<SecondListItem>>) {
        sectionedData.clear()
        sectionedData.putAll(bottomSortedItems)
        val list = arrayListOf<ListItem>()
        list.addAll(topItems)
        list.addAll(consolidatedList(sectionedData))
        items = list
        notifyDataSetChanged()
    }
}
