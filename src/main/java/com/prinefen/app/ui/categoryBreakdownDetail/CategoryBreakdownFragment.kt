/*
 * Shows one user's spending breakdown by category for a chosen period, with the presenter doing
 * the loading and this fragment drawing whatever state the presenter sends back. The arguments
 * carry the user, the starting period and an optional highlighted category, and onCreate reads
 * them before the lazily built presenter is first used. onActivityCreated wires up pull-to-refresh
 * and the list, then shows Loading. onResume asks for data the cache may serve, while a
 * pull-to-refresh, a period change in the list or a changed transaction coming back from its
 * detail screen force a fresh fetch. The last view model received holds the current period and
 * highlight, and the arguments fill in until the first one arrives.
 */
package com.prinefen.app.ui.categoryBreakdownDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.router.DashboardAction
import com.prinefen.app.views.ViewBinder
import com.prinefen.app.views.custom_components.ErrorView
import timber.log.Timber

class CategoryBreakdownFragment : BaseFragment(), CategoryBreakdownContract.View {

    companion object {

        const val ARG_SELECTED_CATEGORY = "prinefen-selected-category"

        private const val ARG_USER = "prinefen-user"
        private const val ARG_SELECTED_PERIOD = "prinefen-selected-period"

        /**
         * Request code sent when a list item opens its screen; onActivityResult matches on it to
         * decide whether to refetch.
         */
        private const val INTENT_TX_SAVED_RESULT = 100

        /**
         * selectedCategory may be null, in which case onCreate reads back null and nothing is
         * highlighted at first.
         */
        fun newInstance(user: User, selectedPeriod: BreakdownPeriod, selectedCategory: Category?) =
            CategoryBreakdownFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_USER, user)
                    putSerializable(ARG_SELECTED_PERIOD, selectedPeriod)
                    putParcelable(ARG_SELECTED_CATEGORY, selectedCategory)
                }
            }
    }

    /**
     * Built on first access and reads user there, so it must not be touched before onCreate has
     * filled user from the arguments.
     */
    internal val presenter by lazy { CategoryBreakdownPresenter(this, user) }

    lateinit var defaultPeriod: BreakdownPeriod
    var defaultHighlightedCategory: Category? = null

    private var activeState: Boolean = false
    override fun setActive(isActive: Boolean) {
        activeState = isActive
    }
    /**
     * The presenter checks this before pushing a state, so results that arrive while the fragment
     * is not added or has no view are dropped.
     */
    override fun isActive(): Boolean = isAdded && view != null

    private lateinit var user: User

    /**
     * Stays null until the first Data or Empty state, so every period or category lookup falls
     * back to the defaults until then.
     */
    private var viewModel: CategoryBreakdownViewModel? = null

    private val adapter by lazy {
        // The first lambda opens the tapped item awaiting a result under INTENT_TX_SAVED_RESULT,
        // which is what lets onActivityResult refresh after an edit.
        CategoryBreakdownDetailAdapter(
            { it.navigateAwaitingResult(this, INTENT_TX_SAVED_RESULT) },
            object: CategoryBreakdownDetailAdapter.Listener {
                override fun performAction(action: DashboardAction) {
                    when (action) {
                        is DashboardAction.SpendingPeriodChanged -> {
                            // Picking the period already on screen is ignored, so no cache-busting
                            // fetch runs; before any data has arrived, the period is compared with
                            // defaultPeriod.
                            if (action.period == (viewModel?.period ?: defaultPeriod)) { return }
                            // The highlight is reset to the category from the arguments, not the
                            // one held in the current view model.
                            presenter.fetchSpendingBreakdown(action.period, bustCache = true, highlightedCategory = defaultHighlightedCategory)
                        }
                        else -> Timber.d("DashboardAction not handled by the CategoryBreakdownFragment")
                    }
                }
            }
        )
    }

    // Every assignment re-renders the list, error and refresh views for the new state
    override var viewState: CategoryBreakdownContract.ViewState by ViewBinder({
        Timber.d("CHANGE STATE: $it")
        // Data and Empty are drawn the same way; both keep the view model so that later refreshes
        // reuse its period and highlight.
        when (it) {
            is CategoryBreakdownContract.ViewState.Data -> {
                view!!.findViewById<RecyclerView>(R.id.categoryTransactionList).visibility = View.VISIBLE
                view!!.findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
                view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false

                viewModel = it.viewModel
                adapter.refresh(it.viewModel)
            }
            is CategoryBreakdownContract.ViewState.Empty -> {
                view!!.findViewById<RecyclerView>(R.id.categoryTransactionList).visibility = View.VISIBLE
                view!!.findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
                view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false

                viewModel = it.viewModel
                adapter.refresh(it.viewModel)
            }
            is CategoryBreakdownContract.ViewState.Error -> {
                view!!.findViewById<RecyclerView>(R.id.categoryTransactionList).visibility = View.GONE
                view!!.findViewById<ErrorView>(R.id.errorView).visibility = View.VISIBLE
                view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false

                // The list is hidden, and the presenter's message is shown in the error view
                // instead.
                view!!.findViewById<ErrorView>(R.id.errorView).descriptionTextView.text = it.errorMessage
            }
            is CategoryBreakdownContract.ViewState.Loading -> {
                // Loading leaves the refresh spinner and the adapter's current contents as they
                // were.
                view!!.findViewById<RecyclerView>(R.id.categoryTransactionList).visibility = View.VISIBLE
                view!!.findViewById<ErrorView>(R.id.errorView).visibility = View.GONE
            }
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate")
        arguments?.let {
            // The user argument is required; if it is missing, the !! throws here.
            user = it.getParcelable(ARG_USER)!!
            defaultHighlightedCategory = it.getParcelable(ARG_SELECTED_CATEGORY)
            defaultPeriod = it.getSerializable(ARG_SELECTED_PERIOD) as BreakdownPeriod
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.d("onCreateView")
        // If there is no container, no view is inflated and null is returned.
        val rootView = container?.inflate(R.layout.fragment_category_breakdown, false)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.d("onActivityCreated")
        view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            // Until a view model exists, a pull-to-refresh starts no fetch.
            viewModel?.let { vm ->
                presenter.fetchSpendingBreakdown(vm.period, bustCache = true, highlightedCategory = vm.highlightedCategory)
            }
        }

        with(view!!.findViewById<RecyclerView>(R.id.categoryTransactionList)) {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(DividerDecoration(context))
            adapter = this@CategoryBreakdownFragment.adapter
        }

        // Initial state, shown until onResume's fetch delivers a result.
        viewState = CategoryBreakdownContract.ViewState.Loading()
    }

    override fun onResume() {
        super.onResume()
        // bustCache is false here, so each resume may be answered from the repository's cache.
        val period = viewModel?.period ?: defaultPeriod
        val category = viewModel?.highlightedCategory ?: defaultHighlightedCategory
        presenter.fetchSpendingBreakdown(period, bustCache = false, highlightedCategory = category)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only an OK result for a request this fragment started is considered, and even then a
        // refetch happens only if the extra reports a change.
        if (requestCode == INTENT_TX_SAVED_RESULT && resultCode == Activity.RESULT_OK) {
            val transactionDetailWasChanged = data?.getBooleanExtra("prinefen-transaction-detail-was-changed", false) ?: false
            if (transactionDetailWasChanged) {
                val period = viewModel?.period ?: defaultPeriod
                val category = viewModel?.highlightedCategory ?: defaultHighlightedCategory
                presenter.fetchSpendingBreakdown(period, bustCache = true, highlightedCategory = category)
            }
        }
    }

}
