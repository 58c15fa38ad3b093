/*
 * Defines the dashboard edit screen's types: a presenter that fetches and saves widget lists, and
 * a view that receives them as a ViewState and tracks whether it is active.
 */
package com.prinefen.app.ui.dashboardEdit

import com.prinefen.app.models.DashboardWidgetViewModel

class DashboardEditContract {

    data class ViewModel(val items: ArrayList<DashboardWidgetViewModel>)

    /**
     * Data is the only state.
     */
    sealed class ViewState {
        class Data(val viewModel: ViewModel) : ViewState()
    }

    interface Presenter {
        fun fetchWidgets()
        fun saveWidgets(widgets: ArrayList<DashboardWidgetViewModel>)
    }

    interface View {

        var viewState: ViewState

        fun isActive(): Boolean
        fun setActive(isActive: Boolean)
    }
}
