/*
 * Shared contract for budget detail category rows: each row exposes its category node, a currency
 * formatter, a mutable amount and the amount's display text.
 */
package com.prinefen.app.ui.budgetDetail

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.models.CategoryNode

interface BudgetCategoryViewModel: ListItem {
    // Info from model.
    val categoryNode: CategoryNode

    val currencyFormatter: CurrencyFormatter

    // Display info.
    var amountValue: Double
    var amountText: String
}
