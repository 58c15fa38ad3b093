/*
 * Shows transaction search results for one user, optionally narrowed to one account and a display
 * filter, and passes typed queries to a presenter. Each keystroke in the toolbar SearchView stores
 * the term, shows Loading and restarts a delayed fetch on a Handler, while submitting fetches at
 * once unless a search is already marked in progress. The presenter answers by assigning
 * viewState, whose binder switches between the list, empty, error and stale views and feeds the
 * adapter. Scrolling near the end asks the presenter for the next page, and an edited transaction
 * returned from a detail screen is patched in place. Arguments must be read in onCreate before the
 * lazy presenter is first touched, because it captures user, account and displayFilter.
 */
package com.prinefen.app.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.droidcba.kedditbysteps.commons.InfiniteScrollListener
import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.TransactionAdapter
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.Utils
import com.prinefen.app.router.Route
import com.prinefen.app.views.ViewBinder
import kotlinx.android.synthetic.main.fragment_search_list.*
import timber.log.Timber
import java.util.TreeMap

class SearchFragment : BaseFragment(), Search.View {

    /**
     * Built on first access; user and displayFilter are lateinit, so touching the presenter before
     * onCreate has read the arguments throws UninitializedPropertyAccessException.
     */
    private val presenter: SearchPresenter by lazy { SearchPresenter(user, account, displayFilter, this) }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * the debounced search runnable is posted there.
     */
    private var handler: Handler = Handler()
    /**
     * Debounce interval in milliseconds: typing "c" then "co" 300 ms apart cancels the first post,
     * so only one fetch, for "co", runs 1000 ms after the last keystroke.
     */
    private var searchDelay = 1000L

    private val adapter: TransactionAdapter by lazy {
        TransactionAdapter(object : TransactionAdapter.OnItemClickListener {
            // Navigation awaits a result under REQUEST_CODE_TX_CHANGED so onActivityResult can
            // apply any edit made on the opened transaction.
            override fun invoke(route: Route) {
                route.navigateAwaitingResult(this@SearchFragment, REQUEST_CODE_TX_CHANGED)
            }
        })
    }

    // Runs the pending search once typing has paused for searchDelay
    private var executeSearchBlock = Runnable {
        // Reads lastSearchedTerm when the runnable fires, not when it was posted, so it always
        // uses the latest text; a null term skips the fetch.
        lastSearchedTerm?.let {
            presenter.fetchData(it)
        }
    }

    /**
     * Every branch sets all four view visibilities and the refresh spinner, so nothing from the
     * previous state stays on screen; searchInProgress is cleared in every state except Loading.
     */
    override var viewState: Search.ViewState by ViewBinder { when (it) {
        is Search.ViewState.Initial -> {
            transactionList.visibility = View.GONE
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
            staleBannerButton.visibility = View.GONE
            refreshLayout.isRefreshing = false
            searchInProgress = false
            adapter.updateItems(TreeMap())
        }
        is Search.ViewState.Data -> {
            transactionList.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
            staleBannerButton.visibility = View.GONE
            refreshLayout.isRefreshing = false
            searchInProgress = false
            adapter.updateItems(it.viewModel.transactions)
        }
        is Search.ViewState.StaleData -> {
            transactionList.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
            // Same as Data except the banner is shown; tapping it refetches the last term.
            staleBannerButton.visibility = View.VISIBLE
            refreshLayout.isRefreshing = false
            searchInProgress = false
            adapter.updateItems(it.viewModel.transactions)
        }
        is Search.ViewState.Empty -> {
            transactionList.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
            errorView.visibility = View.GONE
            staleBannerButton.visibility = View.GONE
            refreshLayout.isRefreshing = false
            searchInProgress = false
            adapter.updateItems(TreeMap())
            emptyView.titleTextView.text = "No matches."
            // The description depends on the last term, the account and the filter, as traced in
            // getEmptyMessage.
            emptyView.descriptionTextView.text = getEmptyMessage(lastSearchedTerm, account, displayFilter)
        }
        is Search.ViewState.Loading -> {
            transactionList.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
            errorView.visibility = View.GONE
            staleBannerButton.visibility = View.GONE
            // Loading leaves the adapter untouched, so earlier results stay visible under the
            // spinner.
            refreshLayout.isRefreshing = true
            searchInProgress = true
        }
        is Search.ViewState.Error -> {
            transactionList.visibility = View.GONE
            emptyView.visibility = View.GONE
            errorView.visibility = View.VISIBLE
            staleBannerButton.visibility = View.GONE
            refreshLayout.isRefreshing = false
            searchInProgress = false
            adapter.updateItems(TreeMap())
            errorView.titleTextView.text = "Oh no! That didn\u2019t work."
            errorView.descriptionTextView.text = it.errorMessage
            errorView.actionButton.visibility = View.GONE
        }
    }}

    /**
     * Called back with popBack when the search action view collapses.
     */
    var listener: SearchActivityListener? = null
    private var isActive = false
    private var lastSearchedTerm: String? = null
    /**
     * Set by Loading and by every text change, cleared by every other state; onQueryTextSubmit
     * skips its own fetch while it is true.
     */
    private var searchInProgress = false

    private var searchView: SearchView? = null

    override fun setActive(isActive: Boolean) {
        this.isActive = isActive
    }

    override fun isActive(): Boolean {
        return isAdded
    }

    companion object {

        private const val ARG_USER = "prinefen-user"
        private const val ARG_ACCOUNT = "prinefen-accountViewData"
        private const val ARG_TRANSACTION_DISPLAY_TYPE = "prinefen-transaction-display-type"
        private const val REQUEST_CODE_TX_CHANGED = 100

        /**
         * The account is optional; when it is null the key is omitted and onCreate reads it back
         * as null.
         */
        fun newInstance(user: User, account: Account?, displayFilter: TransactionDisplayType): SearchFragment {
            val fragment = SearchFragment()
            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            account?.let {
                args.putParcelable(ARG_ACCOUNT, it)
            }
            args.putSerializable(ARG_TRANSACTION_DISPLAY_TYPE, displayFilter)
            fragment.arguments = args
            return fragment
        }
    }

    private var infiniteScrollListener: InfiniteScrollListener? = null

    private var account: Account? = null
    private lateinit var displayFilter: TransactionDisplayType
    private lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // user and displayFilter are assigned only here, so the fragment must carry the arguments
        // built by newInstance.
        arguments?.let {
            user = it.getParcelable(ARG_USER)!!
            account = it.getParcelable(ARG_ACCOUNT)
            displayFilter = it.getSerializable(ARG_TRANSACTION_DISPLAY_TYPE) as TransactionDisplayType
        }
        // Needed for onCreateOptionsMenu to run and install the SearchView that drives every
        // search.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_search_list)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        transactionList.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(transactionList.context)
        transactionList.layoutManager = layoutManager
        transactionList.itemAnimator = DefaultItemAnimator()

        // Clearing first means running this again does not stack several listeners that would each
        // request the next page.
        transactionList.clearOnScrollListeners()

        val infiniteScrollListener = InfiniteScrollListener({
            presenter.fetchNextPage()
        }, layoutManager)
        this.infiniteScrollListener = infiniteScrollListener

        transactionList.addOnScrollListener(infiniteScrollListener)
        transactionList.addItemDecoration(DividerDecoration(transactionList.context))
        transactionList.adapter = adapter

        staleBannerButton.setOnClickListener {
            lastSearchedTerm?.let {
                presenter.fetchData(it)
            }
        }

        // The pull gesture is disabled; the layout is used only to show the spinner through
        // isRefreshing.
        refreshLayout.isEnabled = false

        // Everything stays hidden until the first query arrives.
        viewState = Search.ViewState.Initial()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.search_menu, menu)

        val searchMenuItem = menu.findItem(R.id.search)
        Utils.tintMenuIcon(requireContext(), searchMenuItem, R.color.purpleLight)

        val searchView = searchMenuItem.actionView as SearchView
        // Replaces the input type with only the capitalise-words flag.
        searchView.inputType = InputType.TYPE_TEXT_FLAG_CAP_WORDS
        searchView.queryHint = getPlaceholderMessage(account, displayFilter)

        this.searchView = searchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                Timber.d("You searched for: $query")
                this@SearchFragment.lastSearchedTerm = query
                searchView.clearFocus()

                // When a debounced fetch is pending or running, the submit does not fetch again;
                // the pending runnable will read the same term, since lastSearchedTerm was just
                // updated.
                if (!searchInProgress) {
                    presenter.fetchData(query)
                }
                return true
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                this@SearchFragment.lastSearchedTerm = newText
                // Cancelling the previous post is what makes the delay a debounce rather than a
                // queue of fetches.
                handler.removeCallbacks(executeSearchBlock)
                // A nullable Boolean: both null text and empty text fall to the else branch and
                // reset to Initial.
                when (newText?.isNotEmpty()) {
                    true -> {
                        viewState = Search.ViewState.Loading()
                        handler.postDelayed(executeSearchBlock, searchDelay)
                    }
                    else -> viewState = Search.ViewState.Initial()
                }
                searchInProgress = true
                return true
            }
        })

        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                // Collapsing the search field leaves the screen through the activity listener.
                listener?.popBack()
                return true
            }
        })

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // Expanding on every prepare opens the search field right away, so typing can begin
        // without a tap.
        menu.findItem(R.id.search).expandActionView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on an OK result from the detail screen that also sets the changed flag; a
        // missing transaction extra is ignored.
        if (requestCode == Companion.REQUEST_CODE_TX_CHANGED && resultCode == Activity.RESULT_OK) {
            data?.let {
                if (it.getBooleanExtra("prinefen-transaction-detail-was-changed", false)) {
                    val tx = it.getParcelableExtra<Transaction>("prinefen-transaction-detail")
                    tx?.let {
                        presenter.locallyUpdateTransactionAndPresent(tx)
                    }
                }
            }
        }
    }

    /**
     * For example, ALL with an account titled "Savings" gives "Search Savings", and ALL with no
     * account gives the generic hint.
     */
    private fun getPlaceholderMessage(account: Account?, displayFilter: TransactionDisplayType): String {
        return when (displayFilter) {
            TransactionDisplayType.ALL -> when (account) {
                null -> "Search keywords and more"
                else -> "Search ${account.title}"
            }
            TransactionDisplayType.UNCATEGORISED -> "Search uncategorized"
            TransactionDisplayType.INCOME -> "Search income"
            TransactionDisplayType.UNREVIEWED -> "Search unreviewed"
        }
    }

    private fun getEmptyMessage(searchTerm: String?, account: Account?, displayFilter: TransactionDisplayType): String {
        var text = ""

        // The leading space lets ALL produce "no transactions" without a double space.
        val mottoMessage = when (displayFilter) {
            TransactionDisplayType.ALL -> ""
            TransactionDisplayType.UNCATEGORISED -> " uncategorized"
            TransactionDisplayType.INCOME -> " income"
            TransactionDisplayType.UNREVIEWED -> " unreviewed"
        }

        // Example: UNCATEGORISED, term "rent", account "Savings" gives: You have no uncategorized
        // transactions that match "rent" in Savings.
        when (searchTerm) {
            null -> text += "There were no matching$mottoMessage transactions"
            else -> {
                text += "You have no$mottoMessage transactions that match \"$searchTerm\""
            }
        }

        when (account) {
            null -> {}
            else -> text += " in ${account.title}"
        }

        return text
    }
}
