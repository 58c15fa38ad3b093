/*
 * Shows one account's transactions, or all of the user's, in a RecyclerView that loads more pages
 * as it scrolls and reloads on pull-to-refresh. The arguments from newInstance are read in
 * onCreate; the lazy presenter and adapter are built from them only when they are first used. The
 * presenter reports back by assigning viewState, and each state shows one of the list, empty,
 * complete and error panels. For UNREVIEWED lists a swipe handler is added, and it maps the swiped
 * position back to a transaction with rowAt before asking the presenter to confirm it.
 */
package com.prinefen.app.ui.transaction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.droidcba.kedditbysteps.commons.InfiniteScrollListener
import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.TransactionAdapter
import com.prinefen.app.adapters.TxDelegateAdapter
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.repository.TxFetchType
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.TxViewData
import com.prinefen.app.router.Destination
import com.prinefen.app.views.ViewBinder
import com.prinefen.app.views.custom_components.DoneView
import com.prinefen.app.views.custom_components.EmptyView
import com.prinefen.app.views.custom_components.ErrorView
import java.util.TreeMap

/**
 * One paged list of transactions of a display type, for one account or (with no account) all of the
 * user's. A selected transaction is handed to the host's TransactionListListener.
 */
class TransactionsFragment : BaseFragment(), TransactionListingView {

    companion object {
        private const val ARG_USER = "prinefen-user"
        private const val ARG_ACCOUNT = "prinefen-accountViewData"
        private const val ARG_TRANSACTION_DISPLAY_TYPE = "prinefen-transaction-display-type"

        /**
         * The type defaults to ALL. The account is optional and is put in the bundle only when
         * there is one; onCreate then reads the missing key back as null.
         */
        fun newInstance(user: User, account: Account?, type: TransactionDisplayType = TransactionDisplayType.ALL): TransactionsFragment {
            val fragment = TransactionsFragment()
            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            account?.let {
                args.putParcelable(ARG_ACCOUNT, it)
            }
            args.putSerializable(ARG_TRANSACTION_DISPLAY_TYPE, type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This field and displayType are lateinit, so touching the presenter before onCreate has read
     * the arguments throws.
     */
    private lateinit var user: User
    private var account: Account? = null
    private lateinit var displayType: TransactionDisplayType
    /**
     * Set in onAttach and cleared in onDetach, so selections made while detached are dropped.
     */
    private var listener: TransactionContract.TransactionListListener? = null

    /**
     * Lazy because user, account and displayType are only set in onCreate.
     */
    private val presenter: TransactionListingPresenter by lazy {
        TransactionListingPresenter(user.id, account?.id, this, displayType)
    }

    private val adapter: TransactionAdapter by lazy {
        // Only routes whose destination is a transaction are passed on; any other route is
        // ignored.
        TransactionAdapter(TransactionAdapter.OnItemClickListener { route ->
            (route.destination as? Destination.Transaction)?.let {
                listener?.transactionSelected(it.transaction)
            }
        })
    }

    /**
     * Each view getter looks the view up again on every use, and requireView throws if the
     * fragment has no view.
     */
    private val transactionList get() = requireView().findViewById<RecyclerView>(R.id.transactionList)
    private val refreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
    private val emptyView get() = requireView().findViewById<EmptyView>(R.id.emptyView)
    private val errorView get() = requireView().findViewById<ErrorView>(R.id.errorView)
    private val completeView get() = requireView().findViewById<DoneView>(R.id.completeView)

    /**
     * States are only taken while the fragment is added and has its view; a tab whose view was
     * destroyed by its pager drops them.
     */
    override var isActive: Boolean = false
        get() = isAdded && view != null

    override var viewState: TransactionListViewState by ViewBinder {
        when (it) {
            is TransactionListViewState.Loading -> {
                // Loading leaves the list's visibility as it was, so rows already shown stay under
                // the refresh spinner.
                emptyView.visibility = View.GONE
                errorView.visibility = View.GONE
                completeView.visibility = View.GONE
                refreshLayout.isRefreshing = true
            }
            is TransactionListViewState.Data -> {
                transactionList.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                errorView.visibility = View.GONE
                completeView.visibility = View.GONE
                refreshLayout.isRefreshing = false
                adapter.updateItems(it.viewModel.transactions)
            }
            is TransactionListViewState.Empty -> {
                transactionList.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                completeView.visibility = View.GONE
                refreshLayout.isRefreshing = false
                // Giving the adapter an empty map drops its stale rows, so rowAt finds nothing
                // behind the empty panel.
                adapter.updateItems(TreeMap())
                emptyView.titleTextView.text = "No transactions."
                emptyView.descriptionTextView.text = getEmptyMessage()
            }
            is TransactionListViewState.Complete -> {
                transactionList.visibility = View.GONE
                emptyView.visibility = View.GONE
                errorView.visibility = View.GONE
                completeView.visibility = View.VISIBLE
                refreshLayout.isRefreshing = false
                adapter.updateItems(TreeMap())
                completeView.emptyView.titleTextView.text = "All done!"
                completeView.emptyView.descriptionTextView.text = getCompleteMessage(it.type)
            }
            is TransactionListViewState.Error -> {
                transactionList.visibility = View.GONE
                emptyView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                completeView.visibility = View.GONE
                refreshLayout.isRefreshing = false
                errorView.titleTextView.text = "Oh no! That didn\u2019t work."
                errorView.descriptionTextView.text = it.errorMessage
                errorView.actionButton.visibility = View.VISIBLE
                // Retrying shows the spinner again and restarts the listing from its first page.
                errorView.actionButton.setOnClickListener {
                    viewState = TransactionListViewState.Loading()
                    presenter.fetchTransactions(TxFetchType.RESET)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // User is required and throws if missing; account stays optional.
            user = it.getParcelable(ARG_USER)!!
            account = it.getParcelable(ARG_ACCOUNT)
            // The cast throws if the key is missing. newInstance always stores a type.
            displayType = it.getSerializable(ARG_TRANSACTION_DISPLAY_TYPE) as TransactionDisplayType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_transactions)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Runs once the view exists, because every view getter used here goes through requireView.
        val layoutManager = LinearLayoutManager(transactionList.context)
        transactionList.layoutManager = layoutManager
        transactionList.itemAnimator = DefaultItemAnimator()

        // Clear first so a recreated view doesn't stack a second infinite-scroll listener.
        transactionList.clearOnScrollListeners()
        // The scroll listener is given a callback that asks the presenter for the next page,
        // together with the layout manager it reads positions from.
        transactionList.addOnScrollListener(InfiniteScrollListener({
            presenter.fetchTransactions(TxFetchType.NEXT_PAGE)
        }, layoutManager))
        transactionList.addItemDecoration(DividerDecoration(transactionList.context))
        transactionList.adapter = adapter

        // Transactions awaiting review are confirmed by swiping them away.
        if (displayType == TransactionDisplayType.UNREVIEWED) {
            // The helper is attached only for UNREVIEWED lists, so no other list reacts to swipes.
            ItemTouchHelper(confirmOnSwipe).attachToRecyclerView(transactionList)
        }

        // Pull-to-refresh throws away the loaded pages and fetches from the start.
        refreshLayout.setOnRefreshListener {
            presenter.fetchTransactions(TxFetchType.RESET)
        }
    }

    /**
     * Fetches on every resume, so a transaction edited in its detail screen shows from the updated
     * cache; after a category rule was applied the cache is stale and the list starts again.
     */
    override fun onResume() {
        super.onResume()
        // The spinner shows before either fetch starts, and the result then replaces it through
        // viewState.
        viewState = TransactionListViewState.Loading()
        if (presenter.doesTransactionListingNeedRefresh()) {
            presenter.fetchTransactions(TxFetchType.RESET)
        } else {
            presenter.fetchTransactions(TxFetchType.CACHED)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A pager fragment hosting the tabs takes the selection before its activity does.
        val host = parentFragment as? TransactionContract.TransactionListListener
                ?: context as? TransactionContract.TransactionListListener
        // The parent fragment is checked before the activity. If neither implements the listener,
        // attaching fails at once instead of a tap failing later.
        listener = host ?: throw RuntimeException("$context must implement TransactionListListener")
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * SimpleCallback(0, LEFT or RIGHT) allows no drag and lets a row be swiped either way.
     */
    private val confirmOnSwipe = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
        // Returning false means rows are never reordered.
        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

        // Only transaction rows can be swiped, not the date sections.
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
                if (viewHolder is TxDelegateAdapter.TurnsViewHolder) super.getSwipeDirs(recyclerView, viewHolder) else 0

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // The adapter position is read at swipe time; a holder no longer bound reports
            // NO_POSITION (-1), and rowAt returns null for that.
            val item = rowAt(viewHolder.adapterPosition)
            if (item != null) {
                // The spinner shows while the confirmation runs, and the presenter's next state
                // replaces it.
                viewState = TransactionListViewState.Loading()
                presenter.confirmTransaction(item.transaction)
            } else {
                // When no transaction is found, rebinding the position brings the swiped-away row
                // back into view.
                adapter.notifyItemChanged(viewHolder.adapterPosition)
            }
        }
    }

    /**
     * The adapter lists each section followed by its rows, so the row at a position is found by
     * walking the sections in the same order.
     */
    private fun rowAt(position: Int): TxViewData? {
        // Each section header takes one position before its rows. For sections A with rows r1 and
        // r2, then B with r3, the positions are 0 for A, 1 for r1, 2 for r2, 3 for B and 4 for r3.
        // So rowAt(4) returns r3, and rowAt(3) returns null.
        var index = 0
        adapter.currentSections().forEach { (_, rows) ->
            index++
            rows.forEach { row ->
                if (index == position) {
                    return row
                }
                index++
            }
        }
        // Header positions and positions past the last row fall through to here.
        return null
    }

    private fun getEmptyMessage(): String {
        val kind = when (displayType) {
            TransactionDisplayType.ALL -> ""
            TransactionDisplayType.UNCATEGORISED -> " uncategorized"
            TransactionDisplayType.INCOME -> " income"
            TransactionDisplayType.UNREVIEWED -> " unconfirmed"
        }
        // The kind text carries its own leading space, so ALL reads "There are no transactions".
        // UNCATEGORISED for an account titled Savings reads "There are no uncategorized
        // transactions in Savings".
        return account?.let { "There are no$kind transactions in ${it.title}" } ?: "There are no$kind transactions"
    }

    /**
     * Every type other than UNREVIEWED gets the categorize message.
     */
    private fun getCompleteMessage(type: TransactionDisplayType): String {
        return when (type) {
            TransactionDisplayType.UNREVIEWED -> "You have no transactions to confirm"
            else -> "You have no transactions to categorize"
        }
    }
}
