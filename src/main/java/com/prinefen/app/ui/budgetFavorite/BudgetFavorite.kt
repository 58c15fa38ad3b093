/*
 * Declares the contract between the favorite-budgets screen and its presenter: the presenter loads
 * budgets and saves favorites, and pushes each result into the view's viewState.
 */
package com.prinefen.app.ui.budgetFavorite

class BudgetFavorite {

    interface Presenter {

        fun fetchData()

        fun saveFavorites(viewModels: List<BudgetFavoriteViewModel>)

    }

    interface View {

        var viewState: ViewState

        var isActive: Boolean

    }

    sealed class ViewState {

        class Data(val viewModels: List<BudgetFavoriteViewModel>) : ViewState()

        class Loading() : ViewState()

        class Empty() : ViewState()

        class Error(val errorMessage: String) : ViewState()

    }

}
