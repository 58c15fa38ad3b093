/*
 * Loads a user's budgets and budget summary through two callback-based repository calls and pushes
 * one resulting state to a view. fetchData nests the calls: the summary is requested only after
 * the budgets succeed, and a data or empty state is built only when both succeed. Either failure
 * sets an error state and ends the chain. Budgets are put in depth-first category-tree order and
 * paired with category nodes from the category repository's node store. Every state change goes
 * through updateView, which drops it while the view reports itself inactive.
 */
package com.prinefen.app.ui.budgets

import com.prinefen.app.data.repository.BudgetRepository
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Budget
import com.prinefen.app.data.source.models.ServerError
import com.prinefen.app.data.source.models.User

import timber.log.Timber

class BudgetPresenter(
    private val user: User,
    private val view: BudgetView,
    private val budgetRepository: BudgetRepository = BudgetRepository(),
    private val categoryRepository: CategoryRepository = CategoryRepository()
) {

    /**
     * Refresh data
     *
     * @param bustCache to currently cached items
     */
    fun fetchData(bustCache: Boolean) {
        fetchBudgets(bustCache) { budgets ->
            fetchSummary { summary ->
                if (budgets.isEmpty()) {
                    // Emptiness is judged on the mapped list, so if every budget's category node
                    // is missing, the state is Empty even when the server returned budgets.
                    updateView(BudgetViewState.Empty())
                } else {
                    updateView(BudgetViewState.Data(budgets, summary))
                }
            }
        }
    }

    private fun fetchBudgets(bustCache: Boolean, callback: (List<BudgetViewModel>) -> Unit) {
        budgetRepository.getBudgets(user.id, bustCache) { result ->
            when (result) {
                is ApiResponse.Success -> {
                    Timber.i("Successfully downloaded budgets for user")
                    val orderedBudgets = orderBudgets(result.value)
                    val viewModels = mutableListOf<BudgetViewModel>()
                    for (budget in orderedBudgets) {
                        val category =
                            categoryRepository.nodeStore.getNode(budget.category.id)
                        // A budget whose category id has no node in the node store is dropped
                        // without logging.
                        if (category != null) {
                            viewModels.add(BudgetViewModel(budget, category))
                        }
                    }
                    callback(viewModels)
                }
                is ApiResponse.Failure -> {
                    // A ServerError supplies its own error text; other exceptions fall back to the
                    // localized message, then to toString.
                    if (result.exception is ServerError) {
                        updateView(BudgetViewState.Error(result.exception.error))
                    } else {
                        updateView(BudgetViewState.Error(result.exception.localizedMessage ?: result.exception.toString()))
                    }
                }
            }
        }
    }

    private fun fetchSummary(callback: (BudgetSummaryViewModel) -> Unit) {
        budgetRepository.getSummary(user.id) { result ->
            when (result) {
                is ApiResponse.Success -> {
                    Timber.i("Successfully downloaded budget summary for user")
                    callback(BudgetSummaryViewModel(result.value))
                }
                is ApiResponse.Failure -> {
                    if (result.exception is ServerError) {
                        updateView(BudgetViewState.Error(result.exception.error))
                    } else {
                        updateView(BudgetViewState.Error(result.exception.localizedMessage ?: result.exception.toString()))
                    }
                }
            }
        }
    }

    private fun orderBudgets(budgets: List<Budget>): List<Budget> {
        // Only parentless categories start a traversal; children are reached solely through a
        // parent's children list, so a child whose parent has no budget never appears.
        val roots = budgets.filter { it.category.parentId == null }
        val children = budgets.filter { it.category.parentId != null }
        val childrenLookup: MutableMap<Int, Budget> = mutableMapOf<Int, Budget>().apply {
            for (child in children) {
                // Keyed by category id, so a duplicate id keeps only the last budget.
                this[child.category.id] = child
            }
        }
        val ordered = mutableListOf<Budget>().apply {
            for (root in roots) {
                this.addAll(traverseBudget(root, childrenLookup))
            }
        }
        return ordered
    }

    /**
     * Returns the budget followed by its descendants depth-first, in children-list order. Example:
     * root A with children [B, C] and B with child D gives A, B, D, C. A child with no budget in
     * the lookup is skipped along with its whole subtree.
     */
    private fun traverseBudget(
        budget: Budget,
        lookup: Map<Int, Budget>
    ): ArrayList<Budget> {
        if (budget.category.children.isNullOrEmpty()) {
            return arrayListOf(budget)
        }
        val ordered: ArrayList<Budget> = arrayListOf(budget)
        for (child in budget.category.children) {
            val lookedUp: Budget? = lookup[child.id]
            if (lookedUp != null) ordered.addAll(traverseBudget(lookedUp, lookup))
        }
        return ordered
    }

    private fun updateView(state: BudgetViewState) {
        Timber.i("Updating View with new state")
        // A state sent while the view is inactive is discarded, not queued, so the view needs a
        // new fetchData call to catch up.
        if (view.isActive()) {
            view.viewState = state
        } else {
            Timber.d("View not attached")
        }
    }
}
