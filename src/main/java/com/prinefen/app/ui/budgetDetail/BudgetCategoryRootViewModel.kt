/*
 * Holds the root category row of a budget detail list by wrapping a BudgetViewModel and taking its
 * categoryNode as the default node. The amount is stored as a number and formatted on each read,
 * and the row reports view type 11, which keeps it apart from child rows.
 */
package com.prinefen.app.ui.budgetDetail

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.models.CategoryNode
import com.prinefen.app.models.Session
import com.prinefen.app.ui.budgets.BudgetViewModel

data class BudgetCategoryRootViewModel(
        val budgetModel: BudgetViewModel,
        override val categoryNode: CategoryNode = budgetModel.categoryNode,
        override val currencyFormatter: CurrencyFormatter = CurrencyService.getFormatter(Session.safeLoadUser().base_currency_code)
): BudgetCategoryViewModel, ListItem {

    override var amountValue: Double = 0.0

    override val viewType: Int
        get() = 11

    override var amountText: String = ""
        get() = currencyFormatter.formatCurrency(amountValue)
}
