package com.prinefen.app.ui.categoryBreakdownDetail

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.SectionedViewAdapter
import com.prinefen.app.adapters.TransactionAdapter
import com.prinefen.app.adapters.TxDelegateAdapter
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.TxViewData
import com.prinefen.app.router.DashboardAction
import com.prinefen.app.router.Route
import timber.log.Timber
import java.util.SortedMap
import java.util.TreeMap

/**
 * This adapter implements a [SectionedViewAdapter] for [CategoryBreakdownViewModel] to show a [BreakdownChart] view in the
 * header through a [CategoryBreakdownDelegateAdapter], then follows through with a list of the transactions for the
 * highlighted Category, sectioned by date. The adapter also responds to category changes and [BreakdownPeriod] requests
 * from the [BreakdownChart].
 */
class CategoryBreakdownDetailAdapter(transactionTapped: (route: Route) -> Unit,
                                     private val listener: Listener) :
        SectionedViewAdapter<DateSectionViewData, TxViewData>(TxDelegateAdapter(TransactionAdapter.OnItemClickListener { transactionTapped(it) }), 4)
{

    interface Listener {
        fun performAction(action: DashboardAction)
    }

    private var transactionTapped: (route: Route) -> Unit = transactionTapped
    private var breakdown: CategoryBreakdownViewModel? = null

    init {
        registerDelegateAdapter(CategoryBreakdownDelegateAdapter(
                DashboardAdapter.OnItemClickListener {
                        Timber.i("Activate Route")
                },
                DashboardAdapter.OnActionListener {
                    // Action kinds other than these two are ignored.
                    when(it) {
                        is DashboardAction.SpendingPeriodChanged -> {
                            // Period changes go up to the listener. Category changes stay inside
                            // this adapter.
                            listener.performAction(DashboardAction.SpendingPeriodChanged(it.period))
                        }
                        is DashboardAction.SpendingPeriodCategoryChange -> {
                            this.categoryChanged(it.category)
                        }
                    }
                }
        ), 700)
    }

    /**
     * Replace the breakdown with a new one.
     */
    fun refresh(viewModel: CategoryBreakdownViewModel) {
        // Must be set first, because transactionsForCategory reads breakdown and would otherwise
        // return an empty map.
        this.breakdown = viewModel
        this.updateHeader(viewModel)
        this.updateItems(
                transactionsForCategory(viewModel.highlightedCategory)
        )
    }

    /**
     * Easy access to the transactions for a given category.
     */
    private fun transactionsForCategory(category: Category?): SortedMap<DateSectionViewData, List<TxViewData>> {
        return breakdown?.let {
            // Matched by id rather than by equality. A null category matches nothing and falls
            // through to the first category.
            val matchingCategory = it.chartInfo.categories.filter { cat -> category != null && cat.id == category.id }.firstOrNull()
            // Check if we passed in some highlighted Category, otherwise just get all transactions
            // for the first Category in our spending breakdown.
            return@let when(matchingCategory) {
                is Category -> it.allExpensesSectionByDate(matchingCategory)
                else -> {
                    // With no categories at all, the list is emptied.
                    it.chartInfo.categories.firstOrNull()?.let { firstCat ->
                        it.allExpensesSectionByDate(firstCat)
                    } ?: TreeMap()
                }
            }
        } ?: TreeMap()
    }

    /**
     * Address change to highlighted Category.
     */
    private fun categoryChanged(cat: Category) {
        // Ignored until refresh has supplied a breakdown.
        breakdown?.let {
            // Unlike refresh, the given category is used as is, without looking it up by id.
            val map = it.allExpensesSectionByDate(cat)
            // Stored on the view model so a later refresh with the same view model keeps this
            // selection.
            it.highlightedCategory = cat
            // Only the list is replaced. The header is not rebound.
            updateItems(map)
        }
    }

}
