/*
 * Shows one budget category's detail screen: category rows, a trends header and transactions, or
 * else an empty or an error view. onCreate reads the user and category id from the arguments, and
 * the lazily built presenter needs both, so the presenter must not be touched before then. Results
 * come back as assignments to viewState, whose bound block picks the visible view and fills the
 * adapter. Data is fetched in onStart unless it is already shown, on pull-to-refresh, on error
 * retry, and after a transaction screen opened from the list reports a change.
 */
package com.prinefen.app.ui.budgetDetail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.TransactionAdapter
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.router.Route
import com.prinefen.app.ui.budgetDetail.adapters.BudgetDetailAdapter
import com.prinefen.app.ui.budgetDetail.adapters.BudgetDetailTrendsDelegateAdapter
import com.prinefen.app.ui.budgetDetail.adapters.BudgetDetailTrendsHeaderItem
import com.prinefen.app.views.ViewBinder
import kotlinx.android.synthetic.main.fragment_budget_detail.view.*
import timber.log.Timber

class BudgetDetailFragment : BaseFragment(), BudgetDetail.View {

    private lateinit var user: User
    private var categoryId: Int = 0

    /**
     * Built on first use from user and categoryId; if it were used before onCreate, reading the
     * lateinit user would throw.
     */
    private val presenter: BudgetDetailPresenter by lazy {
        BudgetDetailPresenter(user, categoryId, this)
    }

    /**
     * Trends rows navigate directly, but transaction rows navigate awaiting a result with
     * INTENT_TX_SAVED_RESULT, so onActivityResult can refetch after an edit.
     */
    private val adapter by lazy {
        BudgetDetailAdapter(object: BudgetDetailTrendsDelegateAdapter.OnItemClickListener {
            override fun invoke(route: Route) {
                route.navigate()
            }
        }, object: TransactionAdapter.OnItemClickListener {
            override fun invoke(route: Route) {
                route.navigateAwaitingResult(this@BudgetDetailFragment, INTENT_TX_SAVED_RESULT)
            }
        })
    }

    /**
     * The bound block calls view!! throughout, so a state assigned while the fragment has no view
     * throws.
     */
    override var viewState: BudgetDetail.ViewState by ViewBinder {
        Timber.d("CHANGE STATE: $viewState")

        when (it) {
            is BudgetDetail.ViewState.Data -> {
                view!!.budgetDetailList.visibility = VISIBLE
                view!!.emptyView.visibility = GONE
                view!!.errorView.visibility = GONE
                view!!.refreshLayout.isRefreshing = false

                // Order is every category view model first, then one trends header; transactions
                // go to updateItems separately.
                val uiItems = arrayListOf<ListItem>()

                it.viewModel.categoryViewModels.forEach {
                    uiItems.add(it)
                }

                // Falls back to "Trends" when the root view model, its budget model or that title
                // is null.
                val trendsTitle = it.viewModel.getRootViewModel()?.budgetModel?.title ?: "Trends"
                uiItems.add(BudgetDetailTrendsHeaderItem(categoryId, trendsTitle))

                val transactions = it.viewModel.transactions
                adapter.updateItems(uiItems, transactions)
            }
            is BudgetDetail.ViewState.Empty -> {
                view!!.budgetDetailList.visibility = GONE
                view!!.emptyView.visibility = VISIBLE
                view!!.errorView.visibility = GONE
                view!!.refreshLayout.isRefreshing = false
            }
            is BudgetDetail.ViewState.Error -> {
                view!!.budgetDetailList.visibility = GONE
                view!!.emptyView.visibility = GONE
                view!!.errorView.visibility = VISIBLE
                view!!.refreshLayout.isRefreshing = false

                view!!.errorView.titleTextView.text = "Oh no! That didn’t work."
                view!!.errorView.descriptionTextView.text = it.errorMessage
                // Retry forces a fetch, then switches to Loading, which hides the error view and
                // shows the list again.
                view!!.errorView.actionButton.setOnClickListener {
                    presenter.fetchData(true)
                    viewState = BudgetDetail.ViewState.Loading()
                }
            }
            is BudgetDetail.ViewState.Loading -> {
                // isRefreshing is left as it was, so a pull-to-refresh spinner keeps running until
                // Data, Empty or Error arrives.
                view!!.budgetDetailList.visibility = VISIBLE
                view!!.emptyView.visibility = GONE
                view!!.errorView.visibility = GONE
            }
        }
    }

    private var isActive: Boolean = false
    override fun setActive(isActive: Boolean) {
        this.isActive = isActive
    }

    /**
     * Answers from whether the fragment is currently added to an activity.
     */
    override fun isActive(): Boolean = isAdded

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments come from newInstance; a missing user throws at the !!, while a missing
        // category id reads as 0.
        arguments?.let {
            user = it.getParcelable<User>(ARG_USER)!!
            categoryId = it.getInt(ARG_CATEGORY_ID)

            view
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The safe call returns null when there is no container, so no view is created.
        return container?.inflate(R.layout.fragment_budget_detail)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Pull-to-refresh always asks for a forced fetch.
        view!!.refreshLayout.setOnRefreshListener {
            presenter.fetchData(true)
        }

        with(view!!.budgetDetailList) {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            clearOnScrollListeners()
            addItemDecoration(DividerDecoration(context))
            adapter = this@BudgetDetailFragment.adapter
        }

        // Starting in Loading means the check in onStart finds no Data and triggers the first,
        // unforced fetch.
        viewState = BudgetDetail.ViewState.Loading()
    }

    override fun onStart() {
        super.onStart()

        // Skips refetching when the screen restarts with data already shown, for example after
        // returning from another activity.
        if (viewState !is BudgetDetail.ViewState.Data) {
            presenter.fetchData(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Refetches only when the transaction screen launched with code 100 returns RESULT_OK with
        // data whose change flag is true; any other result leaves the list as it is.
        if (requestCode == INTENT_TX_SAVED_RESULT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getBooleanExtra("prinefen-transaction-detail-was-changed", false)) {
                    presenter.fetchData(true)
                }
            }
        }
    }

    override fun updateTitle(title: String) {
        // The safe cast makes this a no-op when the host is not a BudgetDetailActivity.
        with (activity as? BudgetDetailActivity) {
            this?.setActionBarTitle(title)
        }
    }

    companion object {
        private const val INTENT_TX_SAVED_RESULT = 100
        private const val ARG_USER = "prinefen-user"
        private const val ARG_CATEGORY_ID = "prinefen-category-id"

        /**
         * Packs the user and category id under the keys that onCreate reads back.
         */
        fun newInstance(user: User, categoryId: Int): BudgetDetailFragment {
            val fragment = BudgetDetailFragment()
            val args = Bundle()
            args.putParcelable(ARG_USER, user)
            args.putInt(ARG_CATEGORY_ID, categoryId)
            fragment.arguments = args

            return fragment
        }
    }
}
