/*
 * Loads one budget and its transactions, then pushes a view state to the budget detail view.
 * fetchData either reloads the user's budgets first or reads the stored budget directly.
 * processBudget then looks up the category node and requests transactions for the budget period.
 * It groups them by date, binds each one to display data along with its account, and wraps the
 * result in BudgetDetailViewModel. Every success or error state goes through updateView, which
 * drops it when the view is not active.
 */
package com.prinefen.app.ui.budgetDetail

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.BudgetRepository
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Budget
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.ServerError
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.TxViewData
import com.prinefen.app.ui.budgets.BudgetViewModel
import java.util.Date
import java.util.HashSet
import java.util.SortedMap
import java.util.TreeMap

class BudgetDetailPresenter(
        private val user: User,
        private val categoryId: Int,
        private val view: BudgetDetail.View,
        private val budgetRepo: BudgetRepository = BudgetRepository(),
        private val categoryRepository: CategoryRepository = CategoryRepository(),
        private val accountRepository: AccountRepository = AccountRepository()
) : BudgetDetail.Presenter {

    /**
     * When bustCache is true, the user's budgets are refetched before the store is read. When it
     * is false, the store must already hold the budget for categoryId, or an error state results.
     */
    override fun fetchData(bustCache: Boolean) {
        if (bustCache) {
            budgetRepo.getBudgets(user.id, true) { result ->
                when (result) {
                    is ApiResponse.Success -> {
                        retrieveAndProcessBudget()
                    }
                    is ApiResponse.Failure -> {
                        // A ServerError supplies its own message through error. Other exceptions
                        // fall back to localizedMessage, then to toString when that is null.
                        if (result.exception is ServerError) {
                            updateView(BudgetDetail.ViewState.Error(result.exception.error))
                        } else {
                            updateView(BudgetDetail.ViewState.Error(result.exception.localizedMessage ?: result.exception.toString()))
                        }
                    }
                }
            }
        } else {
            retrieveAndProcessBudget()
        }
    }

    private fun retrieveAndProcessBudget() {
        // A null result, such as a budget never loaded into the store, ends in the error state
        // below instead of a request.
        val budget = budgetRepo.getBudgetFromStore(categoryId)
        if (budget != null) {
            processBudget(budget)
        } else {
            updateView(BudgetDetail.ViewState.Error("Couldn't load the budget"))
        }
    }

    private fun processBudget(budget: Budget) {
        // The node supplies the title and the child categories. Without it, no transaction request
        // is made.
        val categoryNode = categoryRepository.nodeStore.getNode(categoryId)
        if (categoryNode != null) {
            val budgetModel = BudgetViewModel(budget, categoryNode)
            view.updateTitle(categoryNode.category.title)
            // The query is bounded by the start and end of the budget's period as computed by
            // BudgetViewModel.
            budgetRepo.getTransactionsForCategory(budget.category, budgetModel.period.first, budgetModel.period.second) { txResult ->
                when (txResult) {
                    is ApiResponse.Success -> {
                        // The root view model is placed first, and each child node follows in its
                        // node order. When children is null, the list holds only the root.
                        val categoryViewModels = mutableListOf<BudgetCategoryViewModel>(BudgetCategoryRootViewModel(budgetModel))
                        categoryNode.children?.forEach {
                            categoryViewModels.add(BudgetCategoryChildViewModel(it))
                        }
                        val sorted = groupDataIntoMap(txResult.value)
                        val formatted = formatDataForDisplay(sorted)
                        val viewModel = BudgetDetailViewModel(categoryViewModels, formatted)
                        updateView(BudgetDetail.ViewState.Data(viewModel))
                    }
                    is ApiResponse.Failure -> {
                        updateView(BudgetDetail.ViewState.Error(txResult.exception.localizedMessage ?: txResult.exception.toString()))
                    }
                }
            }


        } else {
            updateView(BudgetDetail.ViewState.Error("An unexpected error occurred"))
        }
    }

    internal fun updateView(state: BudgetDetail.ViewState) {
        // Results arrive in callbacks, so this check stops a state from being written to a view
        // that is no longer active.
        if (view.isActive()) {
            view.viewState = state
        }
    }

    internal fun formatDataForDisplay(data: SortedMap<Date, List<Transaction>>): SortedMap<DateSectionViewData, List<TxViewData>> {
        // The TreeMap orders sections by DateSectionViewData's own ordering. If two dates bind to
        // equal section keys, the later put replaces the earlier list.
        val formatted = TreeMap<DateSectionViewData, List<TxViewData>>()
        data.forEach {
            val dateViewData = DateSectionViewData.bind(it.key)
            val txViewData = mutableListOf<TxViewData>()
            it.value.forEach {
                // Each transaction is bound together with the account that accountRepository
                // resolves for it.
                txViewData.add(TxViewData.bind(it, accountRepository.getAccountForTx(it)))
            }
            formatted.put(dateViewData, txViewData)
        }
        return formatted
    }

    /**
     * Groups by exact Date equality, so two transactions on the same day at different times get
     * separate keys. For example, transactions dated d1, d2, d1 give {d1: [t1, t3], d2: [t2]},
     * with keys ascending. Each distinct date scans the whole list, and an empty list returns an
     * empty map.
     */
    internal fun groupDataIntoMap(transactions: List<Transaction>): SortedMap<Date, List<Transaction>> {
        val dates = findDates(transactions)
        val sorted = TreeMap<Date, List<Transaction>>()
        dates.forEach { date ->
            val list = mutableListOf<Transaction>()
            transactions.forEach {
                if (it.date == date) list.add(it)
            }
            if (!list.isEmpty()) {
                sorted.put(date, list)
            }
        }
        return sorted
    }

    private fun findDates(transactions: List<Transaction>): Set<Date> {
        // The HashSet drops duplicate dates through Date equality.
        val dates = HashSet<Date>()
        transactions.forEach { dates.add(it.date) }
        return dates
    }

    private fun getAllCategoryIds(rootCategory: Category): List<Int> {
        // The root id comes first, followed by the ids of the children that getChildrenOf returns.
        val categoryIds = mutableListOf<Int>()
        categoryIds.add(rootCategory.id)
        val children = categoryRepository.getChildrenOf(rootCategory)
        categoryIds.addAll(children.map { it.id })
        return categoryIds
    }
}
