/*
 * Holds the same category-breakdown state as CategoryBreakdownViewModel, but as a
 * DashboardListItem. It can be converted into that list-item class when needed.
 */
package com.prinefen.app.ui.categoryBreakdownDetail

import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.models.CategoryBreakdown

class DashboardCategoryBreakdownViewModel(
    override val breakdown: CategoryBreakdown,
    override var highlightedCategory: Category? = null,
    override val currencyFormatter: CurrencyFormatter,
    override var includesTransfers: Boolean = false,
    override val accounts: List<Account>
) : CategoryBreakdownBaseViewModel(breakdown, highlightedCategory, currencyFormatter, includesTransfers, accounts), DashboardListItem {

    /**
     * Builds a new instance from the current values of all five properties. Reassigning
     * highlightedCategory or includesTransfers afterwards on either object does not change the
     * other, though both keep the same breakdown and accounts references.
     */
    fun convertToCategoryBreakdownViewModel() : CategoryBreakdownViewModel {
        return CategoryBreakdownViewModel(breakdown, highlightedCategory, currencyFormatter, includesTransfers, accounts)
    }

    /**
     * This matches the 700 that CategoryBreakdownViewModel returns.
     */
    override val viewType: Int
        get() = 700
}
