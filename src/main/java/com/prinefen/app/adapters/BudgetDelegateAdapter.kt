/*
 * Creates and binds one budget row. It copies the view model's title, amounts, time left and two
 * progress values into the row's views, then colors the deficit text, warning icon and progress
 * track with tints the view model computes for the row's context. Tapping the row hands the budget
 * to the click listener.
 */
package com.prinefen.app.adapters

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.ui.budgets.BudgetContract
import com.prinefen.app.ui.budgets.BudgetViewModel
import timber.log.Timber

class BudgetDelegateAdapter(private val clickListener: BudgetContract.OnClickListener) : ViewTypeDelegateAdapter {

    override
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    override
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        holder as TurnsViewHolder
        holder.bind(item as BudgetViewModel, clickListener)
    }

    class TurnsViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(parent.inflate(R.layout.vh_budget_item, false)), DividerDecoration.Divided {

        fun bind(
            budget: BudgetViewModel,
            itemClick: BudgetContract.OnClickListener,
        ) = with(itemView) {
            Timber.d("Binding Budget Model")
            findViewById<TextView>(R.id.actualIncomeEditText).text = budget.categoryNode.fullPathTitle
            findViewById<TextView>(R.id.forecastIncomeEditText).text = budget.amountTracking
            findViewById<TextView>(R.id.deficitEditText).text = budget.amountRemaining
            findViewById<TextView>(R.id.timeRemainingEditText).text = budget.timeRemaining
            // ProgressBar clamps values outside its range, so out-of-range progress shows as an
            // empty or full bar.
            findViewById<ProgressBar>(R.id.actualIncomeProgressBar).progress = budget.amountProgress
            findViewById<ProgressBar>(R.id.timeProgressBar).progress = budget.timeProgress

            // GONE rather than INVISIBLE means the icon takes no space in the row when there is no
            // warning.
            findViewById<ImageView>(R.id.warningIconView).visibility = if (budget.warning) View.VISIBLE else View.GONE
            // The icon and the deficit text get the same amountRemainingTint color, so the two
            // always match.
            findViewById<ImageView>(R.id.warningIconView).imageTintList = ColorStateList.valueOf(budget.amountRemainingTint(context))
            findViewById<TextView>(R.id.deficitEditText).setTextColor(budget.amountRemainingTint(context))
            findViewById<ProgressBar>(R.id.actualIncomeProgressBar).progressBackgroundTintList = ColorStateList.valueOf(budget.backgroundTrackTint(
                context))

            // The click listener is replaced on each bind, so a recycled row reports the budget it
            // now shows.
            setOnClickListener { itemClick.invoke(budget) }
        }
    }
}
