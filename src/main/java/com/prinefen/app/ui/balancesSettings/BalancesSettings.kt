package com.prinefen.app.ui.balancesSettings

/**
 * This specifies the contract between the view and the presenter.
 */
class BalancesSettings {

	/**
	 * Data carries the settings to render, and Saved signals a finished save.
	 */
	sealed class ViewState {
		class Loading : ViewState()
		class Data(val viewModel: BalancesSettingsViewModel) : ViewState()
		class Saved: ViewState()
		class Error(val errorMessage: String) : ViewState()
	}

	interface View {
		var isActive: Boolean
		var viewState: ViewState
	}

	interface Presenter {
		fun fetchBalanceSettings()
		fun saveBalanceSettings(vm: BalancesSettingsViewModel)
	}
}
