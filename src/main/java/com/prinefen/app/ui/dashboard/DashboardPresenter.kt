/*
 * Drives the dashboard screen: it loads each active widget through its engine, gathers the results
 * into one ordered list, and pushes Loading, Empty, Data or Error states to the view.
 * fetchWidgetData reads the active widgets from the widget store and asks each matching engine to
 * load. It collects the results in slots indexed by position in the active list, and
 * processPresenterItems publishes only once every slot is filled. The error field is shared by all
 * callbacks of a fetch and is cleared when each fetch starts. Changing the spending period writes
 * to the period store before fetching again.
 */
package com.prinefen.app.ui.dashboard

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.User
import com.prinefen.app.data.store.persistentStores.DashboardPeriodStore
import com.prinefen.app.data.store.persistentStores.DashboardWidgetStore
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetManager
import com.prinefen.app.ui.dashboard.widgets.engines.SpendingBreakdownWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.SpendingBreakdownWidgetInfo

import java.util.HashMap

import timber.log.Timber

class DashboardPresenter(
        private val view: DashboardContract.View,
        private val user: User,
        private val dashboardWidgetManager: DashboardWidgetManager = DashboardWidgetManager(user, DashboardRepository.getInstance()),
        private val widgetStore: DashboardWidgetStore = DashboardWidgetStore,
        private val periodStore: DashboardPeriodStore = DashboardPeriodStore) : DashboardContract.Presenter {

    /**
     * Holds the first error shown since the last fetch. Later errors are only logged, so the user
     * sees a single error state.
     */
    private var error: Throwable? = null

    /******************
     * Public Methods *
     ******************/
    override fun fetchWidgetData() {
        updateView(DashboardContract.ViewState.Loading())
        error = null

        // The order of the active list sets the display order, and engines are matched to it by
        // comparing engine id with widget key.
        val activeWidgets = widgetStore.getActive(user)
        val activeWidgetKeys = activeWidgets.map { it.key }
        if (activeWidgets.isEmpty()) {
            updateView(DashboardContract.ViewState.Empty())
            return
        }

        // Pre-filled with one null per active widget so responses can be written by index in any
        // arrival order; a null marks a widget that has not answered yet.
        val presenterItems = arrayListOf<DashboardListItem?>()
        repeat(activeWidgets.size) {
            presenterItems.add(null)
        }
        dashboardWidgetManager.engines.forEach { engine ->
            val activeWidgetIndex = activeWidgetKeys.indexOf(engine.id)
            // Engines whose widget is not active are never asked to load.
            if (activeWidgetIndex < 0) return@forEach
            engine.loadWidget { response ->
                when (response) {
                    is DashboardWidgetLoadResponse.Success -> {
                        Timber.d("WIDGET CALLBACK: ${response.viewModel}")
                        // Each response, a repeated one too, fills the slot matching the widget's
                        // position in the active list.
                        presenterItems[activeWidgetIndex] = response.viewModel
                        // Example: with three active widgets, the first two responses leave one
                        // null and nothing is shown; the third fills the last slot and Data is
                        // sent with all three in active-list order.
                        processPresenterItems(presenterItems)
                    }
                    is DashboardWidgetLoadResponse.Error -> {
                        handleError(response.error)
                    }
                }
            }
        }
    }

    override fun updateSpendingPeriod(period: BreakdownPeriod) {
        // The period is stored under the spending breakdown widget's key, then the whole fetch
        // runs again, returning the view to Loading and rebuilding every active widget.
        periodStore.set(period, SpendingBreakdownWidgetInfo.key)
        fetchWidgetData()
    }

    override fun updateSpendingBreakdownCategorySelected(category: Category?) {
        // The cast throws if the engine found under this key is not a
        // SpendingBreakdownWidgetEngine; only the engine field changes here, with no fetch or view
        // update following.
        val engine = dashboardWidgetManager
                .getEngineByKey(SpendingBreakdownWidgetInfo.key) as SpendingBreakdownWidgetEngine

        engine.lastHighlightedCategory = category
    }

    /*******************
     * Private Methods *
     *******************/

    private fun processPresenterItems(presenterItems: java.util.ArrayList<DashboardListItem?>) {
        //Only return the data once the user has the full set
        val nullItems = presenterItems.filter { it == null }
        // Data keeps slot order, and filterNotNull removes nothing at this point because every
        // slot is filled.
        if (nullItems.isEmpty()) {
            updateView(DashboardContract.ViewState.Data(
                    DashboardContract.ViewModel(ArrayList(presenterItems.filterNotNull()))
            ))
        }
    }

    private fun handleError(e: Throwable) {
        if (error != null) {
            //Don't spam user with same error
            Timber.i("Error already logged")
            return
        }
        error = e
        // Falls back to toString when the throwable has no localized message.
        updateView(DashboardContract.ViewState.Error(e.localizedMessage ?: e.toString()))
    }

    private fun updateView(state: DashboardContract.ViewState) {
        Timber.i("Updating View with new state")
        // States sent while the view is inactive are dropped, not queued for later.
        if (view.isActive()) {
            view.viewState = state
        } else {
            Timber.d("View not attached")
        }
    }

    /**
     * The listeners are handed to the widget manager, which builds the delegate adapter map keyed
     * by Int.
     */
    fun getWidgetDelegateAdapters(clickListener: DashboardAdapter.OnItemClickListener,
                                  actionListener: DashboardAdapter.OnActionListener): HashMap<Int, ViewTypeDelegateAdapter> {
        return dashboardWidgetManager.getEngineDelegateAdapters(clickListener, actionListener)
    }
}
