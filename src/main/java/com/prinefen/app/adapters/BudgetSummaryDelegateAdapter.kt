/*
 * Fills a budget summary row from precomputed view-model values: the date range, summary text, and
 * income and expense figures as actual-versus-budgeted text with progress bars. It then chooses
 * which overage pair to show from the overage state, and shows the above-target and over-budget
 * notices only when flagged. No figures are computed here; the holder only copies values and
 * toggles visibility.
 */
package com.prinefen.app.adapters

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.budgets.BudgetSummaryViewModel
import com.prinefen.app.ui.budgets.OverageState
import kotlinx.android.synthetic.main.vh_budget_summary_item.view.*

class BudgetSummaryDelegateAdapter: ViewTypeDelegateAdapter {
  override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    return TurnsViewHolder(parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
    holder as TurnsViewHolder
    holder.bind(item as BudgetSummaryViewModel)
  }

  class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_budget_summary_item)), DividerDecoration.Divided {

    fun bind(summary: BudgetSummaryViewModel) {
      itemView.dateRangeEditText.text = summary.dateRangeText

      itemView.summaryEditText.text = summary.summaryText
      itemView.actualIncomeEditText.text = summary.actualIncomeText
      itemView.forecastIncomeEditText.text = summary.budgetedIncomeText
      // ProgressBar clamps progress to its range, so values above the bar's max show as a full
      // bar.
      itemView.actualIncomeProgressBar.progress = summary.actualIncomeProgress
      itemView.forecastIncomeProgressBar.progress = summary.budgetedIncomeProgress

      itemView.actualExpenseEditText.text = summary.actualExpenseText
      itemView.forecastExpenseEditText.text = summary.budgetedExpenseText
      itemView.actualExpenseProgressBar.progress = summary.actualExpenseProgress
      itemView.forecastExpenseProgressBar.progress = summary.budgetedExpenseProgress

      // Each branch sets both pairs' visibility because a recycled holder keeps its last state; a
      // row that showed a deficit must hide it when rebound to a surplus. Balanced hides all four
      // views.
      when (summary.overageState) {
        is OverageState.Deficit -> {
          itemView.surplusEditText.visibility = View.GONE
          itemView.surplusProgressBar.visibility = View.GONE

          itemView.deficitEditText.visibility = View.VISIBLE
          itemView.deficitProgressBar.visibility = View.VISIBLE
          itemView.deficitEditText.text = summary.deficitText
          // The same overageProgress value drives whichever bar is visible, deficit or surplus.
          itemView.deficitProgressBar.progress = summary.overageProgress
        }
        is OverageState.Surplus -> {
          itemView.deficitEditText.visibility = View.GONE
          itemView.deficitProgressBar.visibility = View.GONE

          itemView.surplusEditText.visibility = View.VISIBLE
          itemView.surplusProgressBar.visibility = View.VISIBLE
          itemView.surplusEditText.text = summary.surplusText
          itemView.surplusProgressBar.progress = summary.overageProgress
        }
        is OverageState.Balanced -> {
          itemView.deficitEditText.visibility = View.GONE
          itemView.surplusEditText.visibility = View.GONE
          itemView.deficitProgressBar.visibility = View.GONE
          itemView.surplusProgressBar.visibility = View.GONE
        }
      }

      // The else branches reset visibility to GONE for recycled holders; any stale text left in
      // the hidden view is not seen.
      if (summary.isAboveTarget) {
        itemView.aboveEditText.visibility = View.VISIBLE
        itemView.aboveEditText.text = summary.aboveTargetText
      } else {
        itemView.aboveEditText.visibility = View.GONE
      }

      if (summary.isOverBudget) {
        itemView.overEditText.visibility = View.VISIBLE
        itemView.overEditText.text = summary.overBudgetText
      } else {
        itemView.overEditText.visibility = View.GONE
      }

    }

  }

}
