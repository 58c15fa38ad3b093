/*
 * Wraps a Currency as a list item and builds its label from the name, adding the symbol in
 * parentheses only when one exists.
 */
package com.prinefen.app.ui.currencySelector

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.source.models.Currency

data class CurrencyViewModel(val currency: Currency): ListItem {
    override val viewType: Int
        get() = 15

    val displayName: String
        get() {
            val name = currency.name
            val symbol = currency.symbol

            return if(symbol != null) "$name ($symbol)" else name
        }
}
