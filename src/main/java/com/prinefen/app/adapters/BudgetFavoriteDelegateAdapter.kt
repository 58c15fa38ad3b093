/*
 * Creates and binds rows that show a budget's category path and a switch that writes straight into
 * the view model's favourite flag. Because holders are recycled, bind detaches the old switch
 * listener, sets the checked state, then attaches a new listener. Otherwise restoring the state
 * would fire the previous listener into the wrong view model.
 */
package com.prinefen.app.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.budgetFavorite.BudgetFavoriteViewModel
import kotlinx.android.synthetic.main.vh_budget_favorite_item.view.*

class BudgetFavoriteDelegateAdapter: ViewTypeDelegateAdapter {
  override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    return TurnsViewHolder(parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
    // The casts throw ClassCastException if this delegate is handed another holder or item type.
    holder as TurnsViewHolder
    holder.bind(item as BudgetFavoriteViewModel)
  }

  class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_budget_favorite_item)), DividerDecoration.Divided {

    fun bind(viewModel: BudgetFavoriteViewModel) {
      itemView.budgetTitle.text = viewModel.budget.categoryNode.fullPathTitle
      itemView.activeSwitch.setOnCheckedChangeListener(null)
      itemView.activeSwitch.isChecked = viewModel.isFavorite
      itemView.activeSwitch.setOnCheckedChangeListener { _, isChecked ->
        viewModel.isFavorite = isChecked
      }
    }

  }

}
