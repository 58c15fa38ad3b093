/*
 * Builds the currency list from CurrencyService's store. It wraps each currency in a
 * CurrencyViewModel, sorts them ascending by displayName and pushes the result as a Data state.
 * The state is applied only while the view reports itself active. An empty store still produces
 * Data, never Empty.
 */
package com.prinefen.app.ui.currencySelector

import com.prinefen.app.data.CurrencyService

class CurrencySelectorPresenter(private val view: CurrencySelector.View,
                                private val currencyService: CurrencyService = CurrencyService) :
        CurrencySelector.Presenter {

    override fun fetchData() {

        currencyService.mCurrencyStore.values.toMutableList().map { currency ->
            CurrencyViewModel(currency)
        }.sortedBy { currencyViewModel ->
            currencyViewModel.displayName
        }.let { list ->
            CurrencySelectorViewModel(list)
        }.run {
            updateView(CurrencySelector.ViewState.Data(this))
        }
    }

    private fun updateView(state: CurrencySelector.ViewState) {
        // only update view if its active
        if (view.isActive) {
            view.viewState = state
        }
    }
}
