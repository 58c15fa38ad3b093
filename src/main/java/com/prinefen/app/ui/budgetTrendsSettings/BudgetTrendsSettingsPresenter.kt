/*
 * Moves the settings view through its states around synchronous repository calls: each fetch or
 * save shows Loading, then Editing with the stored settings or Saved with the model just written.
 */
package com.prinefen.app.ui.budgetTrendsSettings

import com.prinefen.app.data.repository.BudgetRepository

class BudgetTrendsSettingsPresenter constructor(private val view: BudgetTrendsSettings.View,
                                                private val budgetRepo: BudgetRepository = BudgetRepository()
): BudgetTrendsSettings.Presenter {

    override fun fetchSettings() {
        updateView(BudgetTrendsSettings.ViewState.Loading())
        val trendSettings = budgetRepo.getTrendsSettings()
        updateView(BudgetTrendsSettings.ViewState.Editing(trendSettings))
    }

    override fun saveSettings(viewModel: BudgetTrendsSettingsViewModel) {
        updateView(BudgetTrendsSettings.ViewState.Loading())
        budgetRepo.setTrendSettings(viewModel)
        updateView(BudgetTrendsSettings.ViewState.Saved(viewModel))
    }

    private fun updateView(state: BudgetTrendsSettings.ViewState) {
        // States pushed while the view is not added are dropped rather than queued.
        if (view.isActive()) { view.viewState = state }
    }
}
