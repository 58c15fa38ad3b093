/*
 * Holds one child category row for the budget detail list: the caller sets a numeric amount, which
 * is formatted in the user's base currency on every read, and the row reports view type 12.
 */
package com.prinefen.app.ui.budgetDetail

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.models.CategoryNode
import com.prinefen.app.models.Session

data class BudgetCategoryChildViewModel(
        override val categoryNode: CategoryNode,
        override val currencyFormatter: CurrencyFormatter = CurrencyService.getFormatter(Session.safeLoadUser().base_currency_code)
): BudgetCategoryViewModel, ListItem {

    override var amountValue: Double = 0.0

    override val viewType: Int
        get() = 12

    /**
     * The backing field is never read, because the getter reformats amountValue each time, so
     * assigning amountText has no visible effect.
     */
    override var amountText: String = ""
        get() = currencyFormatter.formatCurrency(amountValue)
}
