/*
 * Loads a user's budgets, orders them as a category tree, pairs each with its category node, and
 * marks the ones already saved as favorites before pushing a Data state to the view. Loading is
 * two chained repository callbacks, getBudgets and then getFavoriteBudgets, and the view gets data
 * only from the second. A failure of the first call becomes an Error state. Saving sends back only
 * the budgets that are toggled on.
 */
package com.prinefen.app.ui.budgetFavorite

import com.prinefen.app.data.repository.BudgetRepository
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Budget
import com.prinefen.app.data.source.models.ServerError
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.budgets.BudgetViewModel
import timber.log.Timber

class BudgetFavoritePresenter(
    private val view: BudgetFavorite.View,
    private val user: User,
    private val budgetRepository: BudgetRepository = BudgetRepository(),
    private val categoryRepository: CategoryRepository = CategoryRepository()
) : BudgetFavorite.Presenter {

    override fun fetchData() {
        fetchBudgets()
    }

    override fun saveFavorites(viewModels: List<BudgetFavoriteViewModel>) {
        // Given toggles A on and B off, only A's Budget is passed on; the repository receives the
        // selected budgets, not the toggle states.
        budgetRepository.setFavoriteBudgets(
            viewModels
                .filter { it.isFavorite }
                .map { it.budget.budget }
        )
    }

    private fun fetchBudgets() {
        budgetRepository.getBudgets(user.id, false) { apiResponse ->
            when (apiResponse) {
                is ApiResponse.Success -> {
                    Timber.i("Successfully downloaded budgets for user")
                    val orderedBudgets = orderBudgets(apiResponse.value)

                    // Budgets whose category id has no node in the category store are dropped
                    // here, so they never reach the screen.
                    val viewModels = orderedBudgets.mapNotNull { budget ->
                        categoryRepository.nodeStore.getNode(budget.category.id)?.let { categoryNode ->
                            BudgetViewModel(budget, categoryNode)
                        }
                    }

                    markFavoriteBudgets(viewModels)
                }
                is ApiResponse.Failure -> {
                    // Server errors carry their own message; other exceptions fall back to the
                    // localized message, then to toString.
                    if (apiResponse.exception is ServerError) {
                        updateView(
                            BudgetFavorite.ViewState.Error(
                                apiResponse.exception.error
                            )
                        )
                    } else {
                        updateView(
                            BudgetFavorite.ViewState.Error(
                                apiResponse.exception.localizedMessage ?: apiResponse.exception.toString()
                            )
                        )
                    }
                }
            }
        }

    }

    private fun markFavoriteBudgets(viewModels: List<BudgetViewModel>) {
        budgetRepository.getFavoriteBudgets(user.id) { favoriteBudgets ->
            val favoriteViewModels = mutableListOf<BudgetFavoriteViewModel>()
            // Favorites are matched by category id rather than by budget, so any budget in a
            // favorite's category is marked.
            val favorites = favoriteBudgets.map { budget -> budget.category.id }

            viewModels.forEach { budget ->
                if (favorites.contains(budget.categoryNode.category.id)) {
                    favoriteViewModels.add(BudgetFavoriteViewModel(budget, isFavorite = true))
                } else {
                    favoriteViewModels.add(BudgetFavoriteViewModel(budget, isFavorite = false))
                }
            }

            updateView(
                BudgetFavorite.ViewState.Data(favoriteViewModels)
            )
        }
    }

    private fun orderBudgets(budgets: List<Budget>): List<Budget> {
        val orderedBudgets = mutableListOf<Budget>()
        // Top-level budgets keep their input order. Every other budget can be reached only through
        // the lookup, so a budget whose ancestors have no budgets never appears in the result.
        val topLevelBudgets = budgets.filter { budget -> budget.category.parentId == null }
        val remainingBudgets = budgets.filter { budget -> budget.category.parentId != null }
        val budgetsLookup = remainingBudgets.associateBy { budget -> budget.category.id }

        topLevelBudgets.forEach { budget ->
            orderedBudgets.addAll(traverseBudget(budget, budgetsLookup))
        }

        return orderedBudgets
    }

    /**
     * Flattens a budget and the budgets of its child categories depth-first into a list.
     */
    private fun traverseBudget(
        budget: Budget,
        lookup: Map<Int, Budget>
    ): ArrayList<Budget> {
        if (budget.category.children.isNullOrEmpty()) {
            return arrayListOf(budget)
        }

        val budgets = arrayListOf(budget)

        budget.category.children?.forEach {
            // A child category with no budget is skipped together with its whole subtree. Example:
            // A has children B and C, B has child D, and C has no budget; the result is A, B, D.
            budgets.addAll(traverseBudget(lookup[it.id] ?: return@forEach, lookup))
        }

        return budgets
    }

    fun updateView(state: BudgetFavorite.ViewState) {
        // States produced while the view is inactive are discarded rather than queued.
        view.apply { if (isActive) viewState = state }
    }

}
