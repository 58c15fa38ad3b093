/*
 * Drives the screen through BudgetTrendsPresenter. A fetch yields a ViewState, and its Data branch
 * calls showTrends, which updates the chart and picks a period. periodSelected then draws the
 * summary and asks for that period's transactions, which arrive in transactionsLoaded. The shown
 * view model, the selected period and the retrieval type are kept here and reused by every
 * refetch.
 */
package com.prinefen.app.ui.budgetTrends

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.TransactionAdapter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Period
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.BudgetTrendsChartViewModel
import com.prinefen.app.models.getDisplayReadableString
import com.prinefen.app.models.isInFuture
import com.prinefen.app.ui.budgetTrends.subviews.BudgetTrendsSummaryDescriptionView
import com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsActivity
import com.prinefen.app.ui.transaction.TransactionListDataViewModel
import com.prinefen.app.views.ViewBinder
import com.prinefen.app.views.custom_components.BudgetTrendsChart
import com.prinefen.app.views.custom_components.BudgetTrendsChartAdapter
import com.prinefen.app.views.custom_components.ErrorView
import java.util.TreeMap

/**
 * The body of the budget-trends screen: the trend chart of one budget category, a summary of the
 * selected period and that period's transactions. The filters item opens the trend settings.
 */
class BudgetTrendsFragment : Fragment(), BudgetTrends.View {

    companion object {
        private const val ARG_USER = "prinefen-user"
        private const val ARG_CATEGORY_ID = "prinefen-category-id"
        private const val INTENT_TRENDS_SETTINGS = 100
        private const val REQUEST_CODE_TX_CHANGED = 200

        /**
         * This is how the user and category reach the fragment; onCreate reads them back under the
         * same keys.
         */
        fun newInstance(user: User, categoryId: Int): BudgetTrendsFragment {
            val fragment = BudgetTrendsFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_USER, user)
            bundle.putInt(ARG_CATEGORY_ID, categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Set in onCreate from the arguments; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var user: User
    private var categoryId = 0
    /**
     * Starts at DEFAULT and changes only through the expense/income toggle; every fetch passes it,
     * so retries and refetches keep the chosen type.
     */
    private var retrievalType = BudgetTrendsPeriodRetrievalType.DEFAULT
    /**
     * The last view model shown; it stays null until the first Data state, and periodSelected does
     * nothing while it is null.
     */
    private var viewModel: BudgetTrendsViewModel? = null
    private var selectedPeriod: Period? = null
    private var chartAdapter: BudgetTrendsChartAdapter? = null

    /**
     * Lazy so that user, set in onCreate, is ready before the presenter is built.
     */
    private val presenter: BudgetTrendsPresenter by lazy { BudgetTrendsPresenter(user, this) }

    /**
     * A tapped transaction opens awaiting a result, and onActivityResult answers that result by
     * reloading the selected period's transactions.
     */
    private val adapter: TransactionAdapter by lazy {
        TransactionAdapter(TransactionAdapter.OnItemClickListener { route ->
            route.navigateAwaitingResult(this@BudgetTrendsFragment, REQUEST_CODE_TX_CHANGED)
        })
    }

    /**
     * Each of these looks its view up again on every read and throws IllegalStateException through
     * requireView when the fragment has no view.
     */
    private val contentLayout get() = requireView().findViewById<LinearLayout>(R.id.contentLayout)
    private val chart get() = requireView().findViewById<BudgetTrendsChart>(R.id.budgetTrendsChart)
    private val typeGroup get() = requireView().findViewById<RadioGroup>(R.id.trendsTypeGroup)
    private val summaryLayout get() = requireView().findViewById<LinearLayout>(R.id.summaryLayout)
    private val transactionList get() = requireView().findViewById<RecyclerView>(R.id.transactionList)
    private val progressBar get() = requireView().findViewById<ProgressBar>(R.id.progressBar)
    private val errorView get() = requireView().findViewById<ErrorView>(R.id.errorView)

    /**
     * The presenter only pushes states while the fragment is added and has its view.
     */
    override var isActive: Boolean = false
        get() = isAdded && view != null

    override var viewState: BudgetTrends.ViewState by ViewBinder {
        when (it) {
            is BudgetTrends.ViewState.Loading -> {
                // Loading leaves contentLayout as it was, so earlier trends stay visible under the
                // progress bar during a refetch.
                progressBar.visibility = View.VISIBLE
                errorView.visibility = View.GONE
            }
            is BudgetTrends.ViewState.Error -> {
                progressBar.visibility = View.GONE
                contentLayout.visibility = View.GONE
                errorView.visibility = View.VISIBLE
                errorView.titleTextView.text = "Oh no! That didn\u2019t work."
                errorView.descriptionTextView.text = it.errorMessage
                errorView.actionButton.visibility = View.VISIBLE
                // The listener is replaced on every Error state; a retry repeats the fetch with
                // the current category and retrieval type.
                errorView.actionButton.setOnClickListener {
                    presenter.fetchTrends(categoryId, retrievalType)
                }
            }
            is BudgetTrends.ViewState.Data -> {
                progressBar.visibility = View.GONE
                contentLayout.visibility = View.VISIBLE
                errorView.visibility = View.GONE
                showTrends(it.viewModel)
            }
        }
    }

    /**
     * Expects the bundle from newInstance; with no arguments, user stays unset and the first use
     * of the presenter throws.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            user = it.getParcelable(ARG_USER)!!
            categoryId = it.getInt(ARG_CATEGORY_ID)
        }
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return container?.inflate(R.layout.fragment_budget_trends)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        transactionList.layoutManager = LinearLayoutManager(transactionList.context)
        transactionList.addItemDecoration(DividerDecoration(transactionList.context))
        transactionList.adapter = adapter

        presenter.fetchTrends(categoryId, retrievalType)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops the items already in the menu, such as the host's, before the trends menu is
        // inflated.
        menu.clear()
        inflater.inflate(R.menu.budget_trends_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.filters -> {
                startActivityForResult(BudgetTrendsSettingsActivity.newIntent(user, requireContext()), INTENT_TRENDS_SETTINGS)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // New settings change the periods, so the trends are fetched again.
            INTENT_TRENDS_SETTINGS -> presenter.fetchTrends(categoryId, retrievalType)
            // An edited transaction may have left or changed the period's list.
            REQUEST_CODE_TX_CHANGED -> {
                // Copied to locals so the null checks hold while they are used; both stay null
                // until trends have been shown.
                val vm = viewModel
                val period = selectedPeriod
                if (vm != null && period != null) {
                    // Reloads with true, where the first load in periodSelected passes false.
                    presenter.fetchTransactions(vm.category, period, retrievalType, true)
                }
            }
        }
    }

    override fun transactionsLoaded(viewModel: TransactionListDataViewModel) {
        // A response can arrive after the view is gone; this guard keeps the view lookups below
        // from throwing.
        if (!isActive) {
            return
        }
        progressBar.visibility = View.GONE
        adapter.updateItems(viewModel.transactions)
    }

    private fun showTrends(vm: BudgetTrendsViewModel) {
        viewModel = vm

        // Expenses and income can only be switched when the budget has both.
        typeGroup.setOnCheckedChangeListener(null)
        typeGroup.visibility = if (vm.hasCombinedPeriods) View.VISIBLE else View.GONE
        // The listener was cleared just above, so this check made in code fires no fetch; only a
        // user tap after the listener is set below does.
        typeGroup.check(if (vm.type == BudgetTrendsType.INCOME) R.id.trendsIncomeButton else R.id.trendsExpenseButton)
        // For example, tapping the income button sets INCOME_ONLY and fetches again, and the
        // result comes back through showTrends.
        typeGroup.setOnCheckedChangeListener { _, checkedId ->
            retrievalType = if (checkedId == R.id.trendsIncomeButton) {
                BudgetTrendsPeriodRetrievalType.INCOME_ONLY
            } else {
                BudgetTrendsPeriodRetrievalType.EXPENSE_ONLY
            }
            presenter.fetchTrends(categoryId, retrievalType)
        }

        // The chart reports the period it highlights, which may already select one here.
        val previousPeriod = selectedPeriod
        // Cleared before the chart is built or updated, so the check further down can tell whether
        // the chart picked a period through periodSelected during this call.
        selectedPeriod = null
        val adapter = chartAdapter
        if (adapter == null) {
            chartAdapter = BudgetTrendsChartAdapter(chart, vm) { periodSelected(it) }
        } else {
            adapter.updateChart(vm, retrievalType, previousPeriod) { periodSelected(it) }
        }

        // With no periods there is nothing to select. Otherwise, if the chart chose nothing, the
        // earlier period is matched by data-class equality over all twelve fields. A period whose
        // amounts changed in the refetch therefore falls back to the current period, or to the
        // last one in the list.
        if (vm.periods.isEmpty()) {
            selectedPeriod = null
            summaryLayout.removeAllViews()
            summaryLayout.addView(BudgetTrendsSummaryDescriptionView(requireContext(), "No trends", "There are no budget periods to show for ${vm.category.title}."))
            // this. reaches the transaction adapter, because the local adapter above names the
            // chart adapter.
            this.adapter.updateItems(TreeMap())
        } else if (selectedPeriod == null) {
            // Keeps the period shown before, else the current one, else the latest.
            periodSelected(vm.periods.firstOrNull { it == previousPeriod }
                    ?: vm.periods.firstOrNull { it.current } ?: vm.periods.last())
        }
    }

    /**
     * Called from the chart and from showTrends: it records the period first, then draws the
     * summary and loads its transactions.
     */
    private fun periodSelected(period: Period) {
        val vm = viewModel ?: return
        selectedPeriod = period
        showSummary(vm, period)
        presenter.fetchTransactions(vm.category, period, retrievalType, false)
    }

    /**
     * One row each for the dates, the budgeted and actual amounts, and what is left over or
     * beyond the budget.
     */
    private fun showSummary(vm: BudgetTrendsViewModel, period: Period) {
        val context = requireContext()
        val summary = BudgetTrendsChartViewModel(vm.type, period)
        val formatter = CurrencyService.getFormatter(summary.currencyCode)
        val isIncome = vm.type == BudgetTrendsType.INCOME

        summaryLayout.removeAllViews()
        summaryLayout.addView(BudgetTrendsSummaryDescriptionView(context, "Period",
                "${summary.startDate.getDisplayReadableString()} \u2013 ${summary.endDate.getDisplayReadableString()}"))
        summaryLayout.addView(BudgetTrendsSummaryDescriptionView(context, if (isIncome) "Expected" else "Budgeted",
                formatter.formatCurrency(Math.abs(summary.forecastAmount))))
        summaryLayout.addView(BudgetTrendsSummaryDescriptionView(context, if (isIncome) "Earned" else "Spent",
                formatter.formatCurrency(Math.abs(summary.actualAmount))))

        // Going over is good for income and bad for spending, so the colours are swapped; a period
        // that is neither over nor under gets no fourth row.
        if (summary.isOverBudget) {
            summaryLayout.addView(BudgetTrendsSummaryDescriptionView(context, if (isIncome) "Exceeded by" else "Overspent by",
                    formatter.formatCurrency(Math.abs(summary.overBy)),
                    descriptionTextColor = if (isIncome) R.color.success else R.color.negative))
        } else if (summary.isUnderBudget) {
            // A period still running shows its gap as Remaining in a neutral colour. Once it has
            // ended, an expense budget 30 under reads Saved in the success colour, and income 30
            // under reads Short by in the negative colour.
            val title = when {
                summary.endDate.isInFuture() -> "Remaining"
                isIncome -> "Short by"
                else -> "Saved"
            }
            val colour = when {
                summary.endDate.isInFuture() -> R.color.textSecondary
                isIncome -> R.color.negative
                else -> R.color.success
            }
            summaryLayout.addView(BudgetTrendsSummaryDescriptionView(context, title,
                    formatter.formatCurrency(Math.abs(summary.underBy)), descriptionTextColor = colour))
        }

        // Refunds are shown only for spending, and a zero refund adds no row.
        if (!isIncome && summary.refundAmount != 0.0) {
            summaryLayout.addView(BudgetTrendsSummaryDescriptionView(context, "Refunded",
                    formatter.formatCurrency(Math.abs(summary.refundAmount))))
        }
    }
}
