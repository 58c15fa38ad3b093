/*
 * Drives the budget trends screen. fetchTrends reads the budget and category node from local
 * stores, expands the category tree and requests trend totals for the budget period, then pushes a
 * Loading, Data or Error state to the view. fetchTransactions serves one period's transactions,
 * cached by period start date so that repeat selections skip the request. The cache is cleared
 * when new trends arrive or the caller asks for it. Both paths filter by retrieval type before
 * building the list model.
 */
package com.prinefen.app.ui.budgetTrends

import com.prinefen.app.data.TransactionDisplayFormatter
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.repository.BudgetRepository
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Period
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.TransactionType
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.getLocalDate
import com.prinefen.app.models.getToDate
import com.prinefen.app.ui.budgets.BudgetViewModel
import com.prinefen.app.ui.transaction.TransactionListDataViewModel

import java.util.Date

class BudgetTrendsPresenter(val user: User,
                            private val view: BudgetTrends.View,
                            private val budgetRepository: BudgetRepository = BudgetRepository(),
                            private val categoryRepository: CategoryRepository = CategoryRepository()) : BudgetTrends.Presenter {

    /**
     * Keyed by period start date and holding unfiltered lists, so one fetch can serve any
     * retrieval type.
     */
    private var cachedTransactions: HashMap<Date, List<Transaction>> = hashMapOf()

    override fun fetchTrends(categoryId: Int, retrievalType: BudgetTrendsPeriodRetrievalType) {
        updateView(BudgetTrends.ViewState.Loading())

        // If the budget or its node is missing from the store, an Elvis branch reports a generic
        // error and no request is made.
        budgetRepository.getBudgetFromStore(categoryId)?.let { budget ->
            categoryRepository.nodeStore.getNode(categoryId)?.let { node ->
                val budgetViewModel = BudgetViewModel(budget, node)

                // The request covers the node's category plus every descendant, so trends include
                // child categories.
                val budgetCategories = getAllNestedCategories(node.category)

                budgetRepository.getBudgetTrends(user.id, budgetCategories, budgetViewModel.period.first.getToDate(),
                        budgetViewModel.period.second.getToDate(), user.week_start_day) { result ->
                    if (result is ApiResponse.Success) {
                        // New trend data clears the transaction cache, so period lists are fetched
                        // again afterwards.
                        cachedTransactions = hashMapOf()

                        // The result pair holds expenses first and income second.
                        val expenses = result.value.first
                        val income = result.value.second

                        val vm = BudgetTrendsViewModel(node, expenses, income, retrievalType)
                        updateView(BudgetTrends.ViewState.Data(vm))
                    } else if (result is ApiResponse.Failure) {
                        // Falls back to the exception's string form when it has no localized
                        // message.
                        updateView(BudgetTrends.ViewState.Error(result.exception.localizedMessage ?: result.exception.toString()))
                    }
                }
            } ?: updateView(BudgetTrends.ViewState.Error("An unexpected error has occurred"))
        } ?: updateView(BudgetTrends.ViewState.Error("An unexpected error has occurred"))
    }

    override fun fetchTransactions(category: Category, period: Period,
                                   retrievalType: BudgetTrendsPeriodRetrievalType, bustCache: Boolean) {
        if (bustCache) {
            cachedTransactions = hashMapOf()
        }

        // This local shadows the field, which is why the callback below uses this. to reach the
        // map.
        val cachedTransactions = cachedTransactions[period.startDate]
        if (cachedTransactions != null) {
            // A cache hit calls the view directly, with no Loading state and without the isActive
            // check that updateView applies.
            view.transactionsLoaded(getTxDisplayModel(filterTransactions(cachedTransactions,
                    retrievalType)))
        } else {
            updateView(BudgetTrends.ViewState.Loading())

            budgetRepository.getTransactionsForCategory(category, period.startDate.getLocalDate(),
                    period.endDate.getLocalDate()) { result ->
                if (result is ApiResponse.Success) {
                    // The unfiltered list is cached so that a later call with another retrieval
                    // type can reuse it.
                    this.cachedTransactions[period.startDate] = result.value
                    view.transactionsLoaded(getTxDisplayModel(filterTransactions(result.value,
                            retrievalType)))
                } else if (result is ApiResponse.Failure) {
                    updateView(BudgetTrends.ViewState.Error(result.exception.localizedMessage ?: result.exception.toString()))
                }
            }
        }
    }

    private fun updateView(state: BudgetTrends.ViewState) {
        // Callbacks may arrive after the view has gone, and inactive views are skipped.
        if (view.isActive) {
            view.viewState = state
        }
    }

    /**
     * CREDIT counts as income and DEBIT as expense, while DEFAULT keeps every transaction.
     */
    private fun filterTransactions(txs: List<Transaction>, retrievalType: BudgetTrendsPeriodRetrievalType): List<Transaction> {
        return when (retrievalType) {
            BudgetTrendsPeriodRetrievalType.DEFAULT -> {
                txs
            }
            BudgetTrendsPeriodRetrievalType.INCOME_ONLY -> {
                txs.filter { it.type == TransactionType.CREDIT }
            }
            BudgetTrendsPeriodRetrievalType.EXPENSE_ONLY -> {
                txs.filter { it.type == TransactionType.DEBIT }
            }
        }
    }

    /**
     * Depth-first and pre-order, so each parent comes before its descendants: A with children B
     * (which has child C) and D gives [A, B, C, D]. A null children list yields just the category.
     */
    private fun getAllNestedCategories(category: Category): List<Category> {
        category.children?.let { childCategories ->
            return arrayListOf(category).apply {
                childCategories.forEach {
                    addAll(getAllNestedCategories(it))
                }
            }
        } ?: return arrayListOf(category)
    }

    private fun getTxDisplayModel(txs: List<Transaction>): TransactionListDataViewModel {
        // Groups the transactions into a map, formats it with a null second argument and wraps it
        // with the ALL display type.
        return TransactionListDataViewModel(TransactionDisplayFormatter.formatDataForDisplay(TransactionDisplayFormatter.groupDataIntoMap(txs), null), TransactionDisplayType.ALL)
    }
}
