/*
 * Pairs a budget with a mutable favorite flag as one list row.
 */
package com.prinefen.app.ui.budgetFavorite

import com.prinefen.app.adapters.ListItem
import com.prinefen.app.ui.budgets.BudgetViewModel

data class BudgetFavoriteViewModel(val budget: BudgetViewModel,
                                   var isFavorite: Boolean) : ListItem {

    /**
     * A constant, so every favorite row in a list shares one view type.
     */
    override val viewType: Int
        get() = 10
}
