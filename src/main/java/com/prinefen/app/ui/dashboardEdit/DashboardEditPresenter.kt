/*
 * Loads a user's dashboard widgets from the store, pushes them to the view as a Data state, and
 * writes an edited widget list back. The store defaults to the DashboardWidgetStore object and can
 * be swapped through the constructor.
 */
package com.prinefen.app.ui.dashboardEdit

import com.prinefen.app.data.source.models.User
import com.prinefen.app.data.store.persistentStores.DashboardWidgetStore
import com.prinefen.app.models.DashboardWidgetViewModel

class DashboardEditPresenter(
    private val user: User,
    private val view: DashboardEditContract.View,
    private val dashboardStore: DashboardWidgetStore = DashboardWidgetStore
) : DashboardEditContract.Presenter {

    override fun fetchWidgets() {
        val widgets = dashboardStore.get(user)

        view.viewState = DashboardEditContract.ViewState.Data(
            DashboardEditContract.ViewModel(widgets)
        )
    }

    override fun saveWidgets(widgets: ArrayList<DashboardWidgetViewModel>) {
        // Written without the user, unlike the read in fetchWidgets.
        dashboardStore.set(widgets)
    }
}
