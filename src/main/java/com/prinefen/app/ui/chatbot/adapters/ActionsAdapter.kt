/*
 * Holds a flat list of chatbot actions and sends each row to a delegate chosen by the item's view
 * type, looked up in a SparseArrayCompat keyed by that type. RecyclerView first asks
 * getItemViewType, then creates and binds the row through the same delegate. newItems replaces the
 * whole list and redraws every row.
 */
package com.prinefen.app.ui.chatbot.adapters

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.LoadingDelegateAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.ui.chatbot.models.Action
import timber.log.Timber

@SuppressLint("NotifyDataSetChanged")
class ActionsAdapter(clickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<ListItem> = ArrayList()
    private val loadingItem: ListItem = object : ListItem {
        override val viewType: Int
            get() = 2
    }

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()

    init {
        // 2: loading, 61: action
        delegateAdapters.put(2, LoadingDelegateAdapter())
        delegateAdapters.put(61, ActionDelegateAdapter(clickListener))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Timber.i("onCreateViewHolder")
        // A view type with no registered delegate makes the !! throw NullPointerException, so
        // every item's viewType must be one of the keys put in init.
        return delegateAdapters[viewType]!!.onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Timber.i("onBindViewHolder position: $position")
        delegateAdapters[getItemViewType(position)]!!.onBindViewHolder(holder, position, items[position])
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    /**
     * Clears before adding, so repeated calls replace the list rather than append to it; the full
     * notifyDataSetChanged is why the lint warning is suppressed on the class.
     */
    fun newItems(actions: ArrayList<Action>) {
        this.items.clear()
        this.items.addAll(actions)
        notifyDataSetChanged()
    }

    /**
     * A fun interface, so callers can pass a lambda that takes the tapped Action.
     */
    fun interface OnItemClickListener {
        operator fun invoke(action: Action)
    }
}
