/*
 * Flattens a sorted map of section items to their child items into one RecyclerView list. Each row
 * goes to a delegate adapter chosen by the row's view type. The list holds a single loading row
 * until updateItems replaces it. Header and footer rows are inserted around the flattened
 * sections.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections
import java.util.SortedMap
import java.util.TreeMap

open class SectionedViewAdapter<S : SectionItem, C : ListItem>(
	mainDelegateAdapter: ViewTypeDelegateAdapter,
	mainListItem: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

	protected val loadingItem: ListItem
	protected var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
	protected var items: ArrayList<ListItem> = arrayListOf()
	protected var sectionedData: SortedMap<S, List<C>>
	protected var headerItem: ListItem? = null
	protected var footerItem: ListItem? = null

	fun registerDelegateAdapter(adapter: ViewTypeDelegateAdapter, type: Int) = delegateAdapters.put(type, adapter)

	init {
		// Sections are kept in the reverse of their keys' natural order, so they are listed from
		// the greatest key to the least.
		sectionedData = TreeMap(Collections.reverseOrder())
		loadingItem = object : ListItem {
			override val viewType: Int
				get() = LOADING
		}
		delegateAdapters.put(LOADING, LoadingDelegateAdapter())
		delegateAdapters.put(SECTION, BasicSectionDelegateAdapter())
		delegateAdapters.put(mainListItem, mainDelegateAdapter)

		items.add(loadingItem)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
		// This throws if no delegate is registered for the view type. Every item's viewType
		// therefore needs a matching entry from the constructor or from registerDelegateAdapter.
		return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val delegateAdapter = delegateAdapters.get(getItemViewType(position))!!
		delegateAdapter.onBindViewHolder(holder, position, items[position])
	}

	override fun getItemCount(): Int = items.size

	override fun getItemViewType(position: Int): Int = items[position].viewType

	protected open fun consolidatedList(list: SortedMap<S, List<C>>): ArrayList<ListItem> {
		val result: ArrayList<ListItem> = arrayListOf()
		list.forEach { map ->
			result.add(map.key)
			map.value.forEach {
				result.add(it)
			}
		}

		return result
	}

	internal fun appendHeader(item: ListItem) {
		items.add(0, item)
		headerItem = item

		notifyItemInserted(0)
	}

	internal fun updateHeader(item: ListItem) {
		// The change notification is skipped when an equal item is already at position 0. This
		// expects a header to be present at index 0.
		if (items[0] == item) {
			return
		}

		items[0] = item
		headerItem = item

		notifyItemChanged(0)
	}

	internal fun removeHeader() {
		items.removeAt(0)
		headerItem = null

		notifyItemRemoved(0)
	}

	internal fun appendFooter(item: ListItem) {
		items.add(items.size, item)

		notifyItemInserted(items.size - 1)
	}

	internal open fun updateItems(map: SortedMap<S, List<C>>) {
		sectionedData.clear()
		sectionedData.putAll(map)

		// Rebuilding the list drops the loading row and any appended footer, and only the stored
		// header is put back at the top.
		items = consolidatedList(sectionedData)
		headerItem?.let {
			items.add(0, it)
		}

		notifyDataSetChanged()
	}

	fun currentSections(): SortedMap<S, List<C>> = sectionedData

	companion object {
		private const val SECTION = 0
		private const val LOADING = 2
	}

}
