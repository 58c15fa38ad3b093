/*
 * Declares the dashboard's contract. The host navigates routes, the view holds a ViewState and
 * reports route clicks, and the presenter fetches widget data and takes spending-period and
 * category changes. The view model carries the list items, and ViewState covers data, loading,
 * empty and error.
 */
package com.prinefen.app.ui.dashboard

import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.fragments.BaseFragment
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.router.Route

class DashboardContract {
    interface Listener {
        fun navigate(route: Route)
        fun navigateAwaitingResult(route: Route, fragment: BaseFragment, requestCode: Int)
    }

    interface View {
        var viewState: DashboardContract.ViewState
        fun setActive(isActive: Boolean)
        fun isActive(): Boolean
        fun routeClicked(route: Route)
    }

    interface Presenter {
        fun fetchWidgetData()
        fun updateSpendingPeriod(period: BreakdownPeriod)
        fun updateSpendingBreakdownCategorySelected(category: Category?)
    }

    data class ViewModel(val items: ArrayList<DashboardListItem>)

    object Edit: DashboardListItem {
        override val viewType: Int
            get() = 101
    }

    /**
     * Each case maps to one panel layout in the fragment, and only Error carries a message.
     */
    sealed class ViewState {
        class Data(val viewModel: ViewModel): ViewState()
        class Loading: ViewState()
        class Empty: ViewState()
        class Error(val errorMessage: String): ViewState()
    }
}
