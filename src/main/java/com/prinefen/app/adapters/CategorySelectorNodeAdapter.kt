/*
 * Backs a searchable category picker list. Regular and frequently used category nodes are merged
 * under section headers, and a Filter can swap the shown rows for case-insensitive title matches.
 * Three lists work together: fullDisplayItems holds every header and node, items holds only the
 * nodes from addItems for searching, and displayItems is what RecyclerView reads and may be a
 * filtered copy. Each row's viewType picks one of the two delegates registered at construction,
 * and a tap on a category row is forwarded to mListener. Filtering also tells the listener whether
 * the result is empty and turns indentation off.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.data.source.models.Category

class CategorySelectorNodeAdapter(
    val mListener: CategoryNodeAdapterListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Set by performFiltering and read by publishResults and isIndented; it is true while a
     * non-blank search is shown.
     */
    private var isCurrentlyFiltered = false

    /**
     * Unfiltered rows with headers; displayItems is rebuilt from it when the search is cleared.
     */
    private var fullDisplayItems = ArrayList<ListItem>()
    /**
     * Only nodes passed to addItems land here, so search and the empty check cover regular
     * categories but not frequent ones.
     */
    private var items = ArrayList<ListItem>()
    /**
     * Rows the RecyclerView reads; getItemCount, getItemViewType and onBindViewHolder all index
     * into it.
     */
    private var displayItems = ArrayList<ListItem>()

    private var delegateAdapters = SparseArrayCompat<ViewTypeIndentDelegateAdapter>()

    /**
     * Rows whose viewType is neither 5 nor 6 have no delegate, so the !! lookups in
     * onCreateViewHolder and onBindViewHolder throw for them.
     */
    init {
        delegateAdapters.put(
            5,
            BasicSectionIndentDelegateAdapter()
        )
        delegateAdapters.put(
            6,
            CategoryDelegateAdapter(object: OnItemClickListener {
                override fun invoke(category: Category) {
                    mListener.categorySelected(category)
                }
            })
        )
    }

    fun addFrequentItems(newItems: ArrayList<CategorySelectorNode>) {
        // Earlier frequent rows and their header are dropped first, so repeated calls replace the
        // section rather than stack it; an empty list removes the section entirely.
        clearFrequentItems()

        if (newItems.isNotEmpty()) {
            // The header goes to index 0 and the nodes to 1..n, keeping the frequent section above
            // the regular one; for example, two nodes give header, A, B, then whatever rows
            // followed.
            fullDisplayItems.add(0, getFrequentHeaderItem())
            fullDisplayItems.addAll(1, newItems)
            displayItems.add(0, getFrequentHeaderItem())
            displayItems.addAll(1, newItems)
        }
        notifyDataSetChanged()
    }

    fun addItems(newItems: ArrayList<CategorySelectorNode>) {
        // The regular section is appended after any frequent section, so it always sits at the end
        // of the lists.
        clearRegularCategoryItems()

        if (newItems.isNotEmpty()) {
            fullDisplayItems.add(getCategoryHeaderItem())
            fullDisplayItems.addAll(newItems)
            items.addAll(newItems)
            displayItems.add(getCategoryHeaderItem())
            displayItems.addAll(newItems)
        }
        notifyDataSetChanged()
    }

    private fun clearFrequentItems() {
        // Iterates a copy because removing from the list being iterated would throw
        // ConcurrentModificationException.
        ArrayList(items).forEach {
            if (it is CategorySelectorNode && it.isFrequent) {
                items.remove(it)
            }
        }

        // The header match uses == against a newly built header, so it removes the old header only
        // if header equality compares content such as the title.
        fullDisplayItems.removeAll { (it is CategorySelectorNode && it.isFrequent) || it == getFrequentHeaderItem() }

        ArrayList(displayItems).forEach {
            if (it is CategorySelectorNode) {
                if (it.isFrequent) {
                    displayItems.remove(it)
                }
            }
            else if (it == getFrequentHeaderItem()) {
                displayItems.remove(it)
            }
        }
    }
    private fun clearRegularCategoryItems() {
        ArrayList(items).forEach {
            if (it is CategorySelectorNode && !it.isFrequent) {
                items.remove(it)
            }
        }

        fullDisplayItems.removeAll { (it is CategorySelectorNode && !it.isFrequent) || it == getCategoryHeaderItem() }

        ArrayList(displayItems).forEach {
            if (it is CategorySelectorNode) {
                if (!it.isFrequent) {
                    displayItems.remove(it)
                }
            }
            else if (it == getCategoryHeaderItem()) {
                displayItems.remove(it)
            }
        }
    }

    /**
     * Replaces displayItems with a fresh copy, so later in-place edits in filterItems never touch
     * fullDisplayItems.
     */
    private fun resetFilteredList() {
        displayItems = ArrayList(fullDisplayItems)
        notifyDataSetChanged()

        mListener.isCategoryListEmpty(items.isEmpty())
    }

    private fun filterItems(filtered: ArrayList<CategorySelectorNode>) {
        displayItems.clear()
        // The search view shows one header plus the matches, leaving out section headers and
        // frequent rows; the empty flag reflects the matches only, so the header still shows when
        // nothing matched.
        displayItems.add(getSearchHeaderItem())
        displayItems.addAll(filtered)
        notifyDataSetChanged()

        mListener.isCategoryListEmpty(filtered.isEmpty())
    }

    private fun getFrequentHeaderItem(): CategorySelectorHeaderItem {
        return CategorySelectorHeaderItem(title = "Frequently Used")
    }

    private fun getCategoryHeaderItem(): CategorySelectorHeaderItem {
        return CategorySelectorHeaderItem(title = "Categories")
    }

    private fun getSearchHeaderItem(): CategorySelectorHeaderItem {
        return CategorySelectorHeaderItem(title = "Search Results")
    }

    private fun isIndented(): Boolean {
        // Rows are indented in the sectioned view and flush while search results are shown.
        return when (isCurrentlyFiltered) {
            true -> false
            else -> true
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, isIndented(), displayItems[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return displayItems.size
    }

    override fun getItemViewType(position: Int): Int {
        return displayItems[position].viewType
    }

    override fun getFilter(): Filter {
        return object: Filter() {
            override fun performFiltering(constraints: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // Null or blank queries return items untouched and mark the adapter unfiltered, so
                // publishResults restores the full sectioned list.
                if (constraints.isNullOrBlank()) {
                    filterResults.values = items
                    filterResults.count = items.size
                    isCurrentlyFiltered = false
                }
                else {
                    // Casts every entry to CategorySelectorNode, which holds because items only
                    // ever receives nodes from addItems.
                    val searchList = ArrayList<CategorySelectorNode>()
                    items.forEach {
                        val item = it as CategorySelectorNode
                        searchList.add(item)
                    }
                    val filteredList = ArrayList<CategorySelectorNode>()
                    searchList.forEach {
                        // Case-insensitive substring match on the title; for example, "foo"
                        // matches both "Food" and "Seafood".
                        if (it.category.title.contains(constraints, true)) {
                            filteredList.add(it)
                        }
                    }
                    filterResults.values = filteredList
                    filterResults.count = filteredList.size
                    isCurrentlyFiltered = true
                }
                return filterResults
            }

            override fun publishResults(constraints: CharSequence?, results: FilterResults?) {
                // Branches on the flag rather than on results, so the unfiltered case ignores
                // results.values and rebuilds from fullDisplayItems.
                if (isCurrentlyFiltered) {
                    if (results != null) {
                        @Suppress("UNCHECKED_CAST")
                        filterItems(results.values as ArrayList<CategorySelectorNode>)
                    }
                }
                else {
                    resetFilteredList()
                }
            }
        }
    }

    interface OnItemClickListener {
        operator fun invoke(category: Category)
    }
}
