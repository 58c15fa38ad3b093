/*
 * Shows a list of account type view models in a RecyclerView, passing each row's view creation and
 * binding to the delegate registered for that row's view type. The single delegate, under type 16,
 * reports a tapped account type to the listener's accountTypeSelected. update replaces all rows at
 * once.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.models.AccountType
import com.prinefen.app.ui.accountTypeSelector.AccountTypeViewModel

class AccountTypeSelectorListAdapter(val listener: AccountTypeSelectorAdapterListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()
    private val items = ArrayList<ListItem>()

    init {
        // Rows must report view type 16 to find this delegate; with any other type the lookups
        // below return null and the !! throws.
        delegateAdapters.put(16,
                             AccountTypeSelectorDelegateAdapter { accountType ->
                                 listener.accountTypeSelected(accountType)
                             })
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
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

    fun update(accountTypeViewModels: ArrayList<AccountTypeViewModel>) {
        items.clear()
        items.addAll(accountTypeViewModels)
        notifyDataSetChanged()
    }

    /**
     * Because invoke is an operator, an instance can be called like a function, as in
     * listener(accountType).
     */
    fun interface OnItemClickListener {
        operator fun invoke(accountType: AccountType)
    }

}
