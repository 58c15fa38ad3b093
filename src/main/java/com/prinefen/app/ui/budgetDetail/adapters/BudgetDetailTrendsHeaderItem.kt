/*
 * Holds the id and title the trends row routes with; view type 22 selects the trends delegate.
 */
package com.prinefen.app.ui.budgetDetail.adapters

import com.prinefen.app.adapters.ListItem

class BudgetDetailTrendsHeaderItem(
        val id: Int,
        val title: String
): ListItem {
    override val viewType: Int
        get() = 22
}
