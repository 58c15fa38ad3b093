/*
 * Wraps a category breakdown as a list item, handing the breakdown, highlighted category,
 * formatter, transfer flag and accounts straight to CategoryBreakdownBaseViewModel.
 */
package com.prinefen.app.ui.categoryBreakdownDetail

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.models.CategoryBreakdown

class CategoryBreakdownViewModel(
    override val breakdown: CategoryBreakdown,
    override var highlightedCategory: Category? = null,
    override val currencyFormatter: CurrencyFormatter,
    override var includesTransfers: Boolean = false,
    override val accounts: List<Account>
) : CategoryBreakdownBaseViewModel(breakdown, highlightedCategory, currencyFormatter, includesTransfers, accounts), ListItem {

    /**
     * This is the same fixed value DashboardCategoryBreakdownViewModel reports, so both classes
     * share one view type.
     */
    override val viewType: Int
        get() = 700
}
