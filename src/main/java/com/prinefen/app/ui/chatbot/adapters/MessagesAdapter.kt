/*
 * Backs the chat transcript: an ordered list of messages plus an optional typing-indicator row,
 * each sent by view type to a delegate registered in init. addItem first drops a trailing
 * indicator and then appends the message, while showLoader appends a MessageLoading row. Both
 * notify only the affected positions, so earlier rows are not rebound. Binding also marks each
 * Message as rendered, and the bot delegate reads that flag to decide whether to animate.
 */
package com.prinefen.app.ui.chatbot.adapters

import android.view.ViewGroup
import androidx.collection.SparseArrayCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.LoadingDelegateAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.router.Route
import com.prinefen.app.ui.chatbot.models.Message
import com.prinefen.app.ui.chatbot.models.MessageLoading
import timber.log.Timber

class MessagesAdapter(val clickListener: OnItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: ArrayList<ListItem> = ArrayList()
    private val loadingItem: ListItem = object : ListItem {
        override val viewType: Int
            get() = 2
    }

    private var delegateAdapters = SparseArrayCompat<ViewTypeDelegateAdapter>()

    init {
        // 2: loading, 62: bot message, 60: user message, 63: bot typing indicator
        delegateAdapters.put(2, LoadingDelegateAdapter())
        delegateAdapters.put(62, MonaDelegateAdapter(clickListener))
        delegateAdapters.put(60, MessageUserDelegateAdapter(clickListener))
        delegateAdapters.put(63, MessageLoadingDelegateAdapter())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Timber.i("onCreateViewHolder")
        return delegateAdapters[viewType]!!.onCreateViewHolder(parent)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Timber.i("onBindViewHolder position: $position")
        // hasRendered is set after the delegate binds, so a message's first bind sees false and
        // animates, and later rebinds of the same message see true.
        delegateAdapters[getItemViewType(position)]!!.onBindViewHolder(holder, position, items[position])
        (items[position] as? Message)?.hasRendered = true
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    fun addItem(message: Message) {
        Timber.d("Adding Message to Adapter: ${message.message}")
        // Removing the indicator before appending keeps the new message last; for example, [msg,
        // loader] becomes [msg, newMsg], with one removal and one insertion notified.
        removeLoader()
        items.add(
            message
        )
        // indexOf returns the first equal entry, which is the just-appended last index unless an
        // equal message is already in the list.
        notifyItemInserted(items.indexOf(message))
    }

    private fun removeLoader() {
        if (items.isEmpty()) return
        val lastItem: ListItem = items[itemCount - 1]

        if (lastItem.viewType == 63) {
            items.remove(lastItem)
            // itemCount is read after the removal, so it equals the removed row's old index; with
            // three items, the loader at index 2 is removed and notifyItemRemoved(2) is sent.
            notifyItemRemoved(itemCount)
        }
    }

    /**
     * Appends without checking for an existing indicator, so two calls with no addItem between
     * them leave two loading rows, and addItem removes only the last one.
     */
    fun showLoader() {
        val loading = MessageLoading()
        items.add(
            loading
        )
        notifyItemInserted(items.indexOf(loading))
    }

    interface OnItemClickListener {
        operator fun invoke(route: Route)

        /**
         * The bot delegate calls this when a new message's entry animation ends.
         */
        fun messageAdded()
    }
}
