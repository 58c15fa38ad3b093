/*
 * Bundles the category view models with the date-grouped transactions for the detail screen. On
 * construction, it totals transaction amounts per category and writes each total into the matching
 * view model's amountValue. getRootViewModel picks out the root entry.
 */
package com.prinefen.app.ui.budgetDetail

import com.prinefen.app.data.source.models.Category
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.TxViewData
import java.util.SortedMap

data class BudgetDetailViewModel(
    val categoryViewModels: List<BudgetCategoryViewModel>,
    val transactions: SortedMap<DateSectionViewData, List<TxViewData>>)
{
    init {
        // Sum transaction amounts per category and hand the totals to the matching category view models
        val categoryToValueMap = HashMap<Category, Double>()
        // For example, amounts 10.0 and 5.5 in category A total 15.5. Transactions with no
        // category are skipped.
        transactions.values.forEach { txList ->
            txList.forEach {
                val category = it.transaction.category
                if (category != null) {
                    var total = categoryToValueMap[category]
                    if (total == null) total = 0.0
                    total += it.transaction.amount
                    categoryToValueMap[category] = total
                }
            }
        }
        // Matching uses Category equality with the node's category. A view model with no matching
        // transactions keeps its existing amountValue.
        categoryViewModels.forEach {
            val totalForCat = categoryToValueMap[it.categoryNode.category]
            if (totalForCat != null) it.amountValue = totalForCat
        }
    }

    fun getRootViewModel(): BudgetCategoryRootViewModel? {
        // Returns the first root found, which the presenter places at index 0, or null when the
        // list has none.
        categoryViewModels.forEach {
            if (it is BudgetCategoryRootViewModel) return it
        }
        return null
    }
}
