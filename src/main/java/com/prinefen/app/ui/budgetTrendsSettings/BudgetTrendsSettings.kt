/*
 * Holds the contract for the trend settings screen: the presenter drives the view only by
 * assigning viewState, fetching goes Loading then Editing, saving goes Loading then Saved, and the
 * Listener hears when a save finishes.
 */
package com.prinefen.app.ui.budgetTrendsSettings

class BudgetTrendsSettings {

    interface View {

        var viewState: ViewState

        fun setActive(active: Boolean)
        fun isActive(): Boolean
    }

    interface Presenter {
        fun fetchSettings()
        fun saveSettings(viewModel: BudgetTrendsSettingsViewModel)
    }

    interface Listener {
        fun saved()
    }

    sealed class ViewState {
        class Loading: ViewState()
        class Saved(val viewModel: BudgetTrendsSettingsViewModel): ViewState()
        class Editing(val viewModel: BudgetTrendsSettingsViewModel): ViewState()
    }
}
