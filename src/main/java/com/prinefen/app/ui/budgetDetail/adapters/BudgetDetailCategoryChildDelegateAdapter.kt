/*
 * Renders a child budget category row, which shows the category node's full path title and the
 * model's amount text. BudgetDetailAdapter uses it for view type 12.
 */
package com.prinefen.app.ui.budgetDetail.adapters

import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.budgetDetail.BudgetCategoryViewModel

class BudgetDetailCategoryChildDelegateAdapter(
      private val layout: Int = R.layout.vh_budget_detail_category_child_item
) : ViewTypeDelegateAdapter {

    /**
     * The holder is tagged as DividerDecoration.Divided. It keeps no view references, so each bind
     * looks its views up again.
     */
    class TurnsViewHolder constructor(parent: ViewGroup, layout: Int) : RecyclerView.ViewHolder(parent.inflate(layout, false)), DividerDecoration.Divided {
        fun bind(viewModel: BudgetCategoryViewModel) {
            itemView.apply {
                // Both texts are overwritten on every bind, so a recycled holder never keeps
                // values from an earlier model.
                findViewById<TextView>(R.id.budgetNameEditText).text = viewModel.categoryNode.fullPathTitle
                findViewById<TextView>(R.id.spentEditText).text = viewModel.amountText
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return TurnsViewHolder(parent, layout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // If the item registered under view type 12 is not a BudgetCategoryViewModel, this cast
        // throws ClassCastException.
        val turnsViewModel = item as BudgetCategoryViewModel
        val holder = holder as TurnsViewHolder
        holder.bind(turnsViewModel)
    }
}
