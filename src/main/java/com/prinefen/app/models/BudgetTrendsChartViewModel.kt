package com.prinefen.app.models

import com.prinefen.app.data.source.models.Period
import com.prinefen.app.ui.budgetTrends.BudgetTrendsType
import java.util.Date

/**
 * The base view model for all budget trend charts
 *
 * @param budgetTrendsType the type of trend, income or expense
 * @param period the budget period to extract all data from
 *
 */
open class BudgetTrendsChartViewModel(private val budgetTrendsType: BudgetTrendsType, private val period: Period) {
    /**
     * Each getter reads from period on every access, so nothing is captured at construction.
     */
    val type: BudgetTrendsType get() = budgetTrendsType
    val startDate: Date get() = period.startDate
    val endDate: Date get() = period.endDate
    val currencyCode: String get() = period.currencyCode
    val actualAmount: Double get() = period.actualAmount
    val forecastAmount: Double get() = period.forecastAmount
    val refundAmount: Double get() = period.refundAmount
    val isCurrent: Boolean get() = period.current
    /**
     * isOverBudget and isUnderBudget come straight from period and are not derived from the
     * amounts here.
     */
    val isOverBudget: Boolean get() = period.isOver
    val isUnderBudget: Boolean get() = period.isUnder
    val overBy: Double get() = period.over
    val underBy: Double get() = period.under
    val percentageUsed: Double get() = period.percentageUsed
}
