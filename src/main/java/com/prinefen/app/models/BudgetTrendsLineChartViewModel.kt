/*
 * Exposes the forecast amount as a non-negative line value, so a forecast of -150 plots as 150.
 */
package com.prinefen.app.models

import com.prinefen.app.data.source.models.Period
import com.prinefen.app.ui.budgetTrends.BudgetTrendsType
import kotlin.math.abs

class BudgetTrendsLineChartViewModel(budgetTrendsType: BudgetTrendsType, period: Period) :
        BudgetTrendsChartViewModel(budgetTrendsType, period) {
    val lineValue: Double get() = abs(forecastAmount)
}
