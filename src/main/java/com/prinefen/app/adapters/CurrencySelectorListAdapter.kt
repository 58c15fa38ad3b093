/*
 * Shows a list of currencies whose rows are all drawn by one delegate registered under view type
 * 15, and turns a row tap into listener.currencySelected with the currency id. update replaces the
 * whole list and redraws everything.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.ui.currencySelector.CurrencyViewModel

class CurrencySelectorListAdapter(val listener: CurrencySelectorAdapterListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private var items = ArrayList<ListItem>()

    init {
        // Items whose viewType is not 15 have no delegate, so the !! lookups throw for them.
        delegateAdapters.put(15, CurrencySelectorDelegateAdapter(object: OnItemClickListener {
            override fun invoke(currencyCode: String) {
                listener.currencySelected(currencyCode)
            }
        }))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        delegateAdapters.get(getItemViewType(position))!!.onBindViewHolder(holder, position, items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return delegateAdapters.get(viewType)!!.onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Clears before adding, so each call fully replaces the previous currencies; an empty list
     * leaves the adapter empty.
     */
    fun update(currencyViewModels: ArrayList<CurrencyViewModel>) {
        items.clear()
        items.addAll(currencyViewModels)
        notifyDataSetChanged()
    }

    interface OnItemClickListener {
        operator fun invoke(currencyCode: String): Unit
    }
}
