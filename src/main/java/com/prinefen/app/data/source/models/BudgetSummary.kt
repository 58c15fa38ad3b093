/*
 * Groups optional income and expense budget details; either may be null.
 */
package com.prinefen.app.data.source.models

data class BudgetSummary(
    val income: BudgetDetail?,
    val expense: BudgetDetail?
)
