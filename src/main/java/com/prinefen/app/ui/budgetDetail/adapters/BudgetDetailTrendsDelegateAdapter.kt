/*
 * Renders a single centered "View trends" row. On tap, it hands the listener a Route to the budget
 * trends destination. The route is built from the header item's id and title plus the session
 * user. The adapter owns the listener and passes it into every bind, so the holder only captures
 * it inside the click lambda.
 */
package com.prinefen.app.ui.budgetDetail.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.adapters.DividerDecoration
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route

class BudgetDetailTrendsDelegateAdapter(
    private val clickListener: OnItemClickListener,
    private val layout: Int = R.layout.vh_list_item_text_only
) : ViewTypeDelegateAdapter {

    /**
     * The holder builds the Route, and the implementer decides how to navigate with it.
     */
    interface OnItemClickListener {
        fun invoke(route: Route)
    }

    class TurnsViewHolder(parent: ViewGroup, layout: Int) : RecyclerView.ViewHolder(parent.inflate(layout, false)), DividerDecoration.Divided {
        fun bind(item: BudgetDetailTrendsHeaderItem, itemClick: BudgetDetailTrendsDelegateAdapter.OnItemClickListener) {
            itemView.apply {
                // The text, font, alignment, size and color are all set in code on every bind,
                // replacing whatever the text-only layout supplies.
                findViewById<TextView>(R.id.titleTextView).text = "View trends \u203a"
                findViewById<TextView>(R.id.titleTextView).typeface = ResourcesCompat.getFont(context, R.font.proxima_nova_sbold)
                findViewById<TextView>(R.id.titleTextView).textAlignment = View.TEXT_ALIGNMENT_CENTER
                // TextView.setTextSize(float) interprets this value as scaled pixels (sp).
                findViewById<TextView>(R.id.titleTextView).textSize = 15f
                findViewById<TextView>(R.id.titleTextView).setTextColor(ContextCompat.getColor(context, R.color.text))
                // Each bind replaces the previous listener, so a recycled holder routes with the
                // current item's id and title. Session.safeLoadUser runs at tap time, not at bind
                // time.
                setOnClickListener {
                    itemClick.invoke(Route(context, Destination.BudgetTrends(Session.safeLoadUser(), item.id, item.title)))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return TurnsViewHolder(parent, layout)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        // If the item under view type 22 is not a BudgetDetailTrendsHeaderItem, this cast throws
        // ClassCastException.
        val turnsViewModel = item as BudgetDetailTrendsHeaderItem
        val holder = holder as TurnsViewHolder
        holder.bind(turnsViewModel, clickListener)
    }
}
