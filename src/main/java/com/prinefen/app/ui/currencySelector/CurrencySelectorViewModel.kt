/*
 * Holds the list of currency rows a currency selector shows.
 */
package com.prinefen.app.ui.currencySelector

data class CurrencySelectorViewModel(val values: List<CurrencyViewModel>)
