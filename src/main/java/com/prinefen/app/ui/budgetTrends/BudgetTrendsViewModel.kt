/*
 * Turns a budget summary for one category into chart data for budget trends. The init block
 * chooses the periods and the income-or-expense type from which sides of the summary exist and
 * from the retrieval type. The two chart methods then turn each period, at its list index, into an
 * entry through a per-type chart model. Legend labels and colors come from the breakdown of the
 * current type. Because periods and type are vars, reassigning them changes what later chart calls
 * return.
 */
package com.prinefen.app.ui.budgetTrends

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.prinefen.app.R
import com.prinefen.app.data.source.models.BudgetSummary
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Period
import com.prinefen.app.models.BudgetTrendPeriod
import com.prinefen.app.models.BudgetTrendsBarChartViewModel
import com.prinefen.app.models.BudgetTrendsLineChartViewModel
import com.prinefen.app.models.CategoryNode
import com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel
import java.util.Date

/**
 * As a data class, equality and copy cover only the four constructor values, not periods, type or
 * hasCombinedPeriods.
 */
data class BudgetTrendsViewModel(
  private val categoryNode: CategoryNode,
  val budgetSummary: BudgetSummary,
  val prefs: BudgetTrendsSettingsViewModel,
  val retrievalType: BudgetTrendsPeriodRetrievalType
) {
  val budgetPeriod: BudgetTrendPeriod
    get() = prefs.budgetPeriod
  val category: Category
    get() = categoryNode.category
  var periods: List<Period>
  var type: BudgetTrendsType
  var hasCombinedPeriods: Boolean
  /**
   * This is the earliest start date of any period, or null when periods is empty.
   */
  val firstDate: Date?
    get() = this.periods.map { it.startDate }.minByOrNull { it }
  /**
   * This is the latest end date of any period, which need not belong to the same period as
   * firstDate.
   */
  val lastDate: Date?
    get() = this.periods.map { it.endDate }.maxByOrNull { it }
  /**
   * These labels are read in the same sortedValues order as chartEntryColors, so label i pairs
   * with color i in the stacked legend.
   */
  private val legendLabel: List<String>
    get() {
      return when (this.type) {
        BudgetTrendsType.INCOME ->
          BudgetTrendsBarIncomeBreakdown.sortedValues.map { it.label }
        BudgetTrendsType.EXPENSE ->
          BudgetTrendsBarExpenseBreakdown.sortedValues.map { it.label }
      }
    }
  private val chartEntryColors: List<Int>
    get() {
      return when (this.type) {
        BudgetTrendsType.INCOME ->
          BudgetTrendsBarIncomeBreakdown.sortedValues.map { it.color }
        BudgetTrendsType.EXPENSE ->
          BudgetTrendsBarExpenseBreakdown.sortedValues.map { it.color }
      }
    }

  fun getBarChartData(context: Context): BarData {
    // The x value is the list index, not a date, so periods sit evenly spaced; three periods give
    // x values 0, 1 and 2.
    val barStackValues = periods.mapIndexed { index, period ->
      val barChartViewModel = BudgetTrendsBarChartViewModel(type, period)
      BarEntry(index.toFloat(), barChartViewModel.barStackValues.toFloatArray())
    }
    val dataSet = BarDataSet(barStackValues, null)
    dataSet.stackLabels = legendLabel.toTypedArray()
    // chartEntryColors holds color resource ids, which are resolved here without a theme.
    dataSet.setColors(chartEntryColors.map { ResourcesCompat.getColor(context.resources, it, null) })
    dataSet.setDrawValues(false)
    dataSet.isHighlightEnabled = false
    return BarData(dataSet as IBarDataSet)
  }

  fun getLineChartData(context: Context): LineData {
    val lineValues = periods.mapIndexed { index, period ->
      val chartDataViewModel = BudgetTrendsLineChartViewModel(type, period)
      Entry(index.toFloat(), chartDataViewModel.lineValue.toFloat())
    }
    val dataSet = LineDataSet(lineValues, null)
    dataSet.setDrawValues(false)
    dataSet.setDrawCircleHole(false)
    dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
    // Only CUBIC_BEZIER mode uses this intensity.
    dataSet.cubicIntensity = 0.25f
    dataSet.circleRadius = 5f
    dataSet.circleColors = arrayListOf(ContextCompat.getColor(context, R.color.iconShade))
    dataSet.colors = arrayListOf(ContextCompat.getColor(context, R.color.iconShade))
    dataSet.form = Legend.LegendForm.NONE
    dataSet.setDrawHorizontalHighlightIndicator(false)
    dataSet.highLightColor = ContextCompat.getColor(context, R.color.tint)
    dataSet.highlightLineWidth = 1.25f
    // Dashes are 10 long with gaps of 5, starting at phase 2.
    dataSet.enableDashedHighlightLine(10.0f, 5.0f, 2.0f)
    return LineData(dataSet as ILineDataSet)
  }

  init {
    val incomeDetail = budgetSummary.income
    val expenseDetail = budgetSummary.expense

    if (incomeDetail != null && expenseDetail != null) {
      hasCombinedPeriods = true
      when (retrievalType) {
        BudgetTrendsPeriodRetrievalType.DEFAULT -> {
          // With both sides present, DEFAULT shows income only when income has periods and expense
          // has none; if both have periods, expense is shown.
          if (incomeDetail.periods.isNotEmpty() && expenseDetail.periods.isEmpty()) {
            periods = incomeDetail.periods
            type = BudgetTrendsType.INCOME
          } else {
            periods = expenseDetail.periods
            type = BudgetTrendsType.EXPENSE
          }
        }
        BudgetTrendsPeriodRetrievalType.EXPENSE_ONLY -> {
          periods = expenseDetail.periods
          type = BudgetTrendsType.EXPENSE
        }
        BudgetTrendsPeriodRetrievalType.INCOME_ONLY -> {
          periods = incomeDetail.periods
          type = BudgetTrendsType.INCOME
        }
      }
    } else if (incomeDetail != null) {
      hasCombinedPeriods = false
      periods = incomeDetail.periods
      type = BudgetTrendsType.INCOME
    } else if (expenseDetail != null) {
      hasCombinedPeriods = false
      periods = expenseDetail.periods
      type = BudgetTrendsType.EXPENSE
    } else {
      // With neither side present, both charts get empty data sets and firstDate and lastDate are
      // null.
      hasCombinedPeriods = false
      periods = listOf()
      type = BudgetTrendsType.EXPENSE
    }
  }

}
