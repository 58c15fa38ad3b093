/*
 * Shows attachment view models in a RecyclerView grid, passing view creation and binding to the
 * delegate registered for each row's view type. Only view type 18 is registered. It maps to the
 * attachment cell delegate, which forwards taps to the given listener. update swaps in a new list
 * and redraws every row.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.ui.attachmentInbox.AttachmentInbox
import com.prinefen.app.ui.attachmentInbox.AttachmentViewModel

class AttachmentInboxGridAdapter(onItemClickListener: AttachmentInbox.OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private val items = ArrayList<ListItem>()

    init {
        delegateAdapters.put(18, AttachmentInboxDelegateAdapter(onItemClickListener))
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // If a row's view type has no delegate, this lookup returns null and the !! throws.
        val delegateAdapter = delegateAdapters[getItemViewType(position)]
        delegateAdapter!!.onBindViewHolder(holder, position, items[position])
    }


    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val delegateAdapter = delegateAdapters[viewType]
        return delegateAdapter!!.onCreateViewHolder(parent)
    }

    override
    fun getItemCount(): Int {
        return items.size
    }

    override
    fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    fun update(viewModels: ArrayList<AttachmentViewModel>) {
        items.clear()
        items.addAll(viewModels)
        notifyDataSetChanged()
    }
}
