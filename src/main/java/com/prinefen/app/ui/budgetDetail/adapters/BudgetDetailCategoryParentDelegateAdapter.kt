/*
 * Renders the root row of a budget category: header title, tracked and remaining amounts, a
 * progress bar, date range and time remaining. Every value is read from the root view model's
 * budgetModel, and this delegate only copies those values into views. BudgetDetailAdapter uses it
 * for view type 11.
 */
package com.prinefen.app.ui.budgetDetail.adapters

import android.content.res.ColorStateList
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.budgetDetail.BudgetCategoryRootViewModel

class BudgetDetailCategoryParentDelegateAdapter(
      private val layout: Int = R.layout.vh_budget_detail_category_parent_item
) : ViewTypeDelegateAdapter {

    class TurnsViewHolder constructor(parent: ViewGroup, layout: Int) : RecyclerView.ViewHolder(parent.inflate(layout, false)), DividerDecoration.Divided {
        fun bind(viewModel: BudgetCategoryRootViewModel) {
            itemView.apply {
                findViewById<TextView>(R.id.budgetNameEditText).text = viewModel.budgetModel.categoryNode.fullPathHeaderTitle
                findViewById<TextView>(R.id.spentEditText).text = viewModel.budgetModel.amountTracking
                findViewById<TextView>(R.id.remainingEditText).text = viewModel.budgetModel.amountRemaining

                // ProgressBar clamps progress to its 0..max range. With a max of 100, an
                // amountProgress of 130 shows as a full bar.
                findViewById<ProgressBar>(R.id.actualIncomeProgressBar).progress = viewModel.budgetModel.amountProgress
                // Only the unfilled track is tinted. The color comes from the model and needs the
                // view's context. ColorStateList.valueOf applies that one color in every state.
                findViewById<ProgressBar>(R.id.actualIncomeProgressBar).progressBackgroundTintList = ColorStateList.valueOf(viewModel.budgetModel.backgroundTrackTint(context))

                findViewById<TextView>(R.id.dateRangeEditText).text = viewModel.budgetModel.dateRange
                findViewById<TextView>(R.id.timeRemainingEditText).text = viewModel.budgetModel.timeRemaining
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return TurnsViewHolder(parent, layout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // If the item under view type 11 is not a BudgetCategoryRootViewModel, this cast throws
        // ClassCastException.
        val turnsViewModel = item as BudgetCategoryRootViewModel
        val holder = holder as TurnsViewHolder
        holder.bind(turnsViewModel)
    }
}
