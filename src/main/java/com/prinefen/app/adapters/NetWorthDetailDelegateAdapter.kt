/*
 * Binds a net-worth detail item into a pie chart plus a list of rows beneath it. The holder writes
 * the center text and picks the palette by the item's sign. It builds the slices as rounded
 * percentages of the detail total, then rebuilds the listing with one inflated row per nonzero
 * breakdown entry.
 */
package com.prinefen.app.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.extensions.spannable
import com.prinefen.app.ui.netWorth.NetWorthDetailViewModel
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.vh_net_worth_detail.view.*
import kotlinx.android.synthetic.main.vh_net_worth_item.view.*
import timber.log.Timber

class NetWorthDetailDelegateAdapter : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TurnsViewHolder(parent)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ListItem) {
        val vh = holder as TurnsViewHolder
        vh.bind(item as NetWorthDetailViewModel)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_net_worth_detail)), DividerDecoration.Divided {

        fun bind(item: NetWorthDetailViewModel) = with(itemView) {
            val colorNegative = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.negative)
            val colorPositive = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.success)
            val colorSecondary = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.textSecondary)

            // The center text is the amount in the negative or positive color, followed by a
            // secondary-colored label on a second line.
            val centerText = if (item.isNegative) {
                spannable {
                    color(colorNegative) { +item.totalAmount }
                    color(colorSecondary) { +"\nWhat I owe" }
                }.toCharSequence()
            } else {
                spannable {
                    color(colorPositive) { +item.totalAmount }
                    color(colorSecondary) { +"\nWhat I own" }
                }.toCharSequence()
            }

            chart.centerText = centerText
            chart.centerTextSize = 16f
            chart.isRotationEnabled = false
            chart.holeColor = ContextCompat.getColor(itemView.context, R.color.foreground)
            chart.holeRadius = 50f
            chart.description = null
            chart.legend.isEnabled = false
            chart.isHighlightPerTapEnabled = false

            val yvalues = ArrayList<PieEntry>()
            item.breakdown.forEach {
                // This skips division by zero: with a zero total, no entries are added and the
                // chart has no slices.
                if (item.netWorthDetail.totalAmount != 0.0) {
                    // Math.round returns a Long, for example 250 of a 1000 total gives 25.0,
                    // rounded to 25, while 4 of 1000 gives 0.4, rounded to 0.
                    val percent = Math.round(it.value / item.netWorthDetail.totalAmount * 100)
                    Timber.d("percent: $percent")
                    // Slices that round to 0, or have a negative ratio, are left out, so the shown
                    // percentages need not add up to 100.
                    if (percent > 0)
                        yvalues.add(PieEntry(percent.toFloat(), it.type.title))
                }
            }

            val dataSet = PieDataSet(yvalues, "")
            dataSet.sliceSpace = 2f
            dataSet.valueTextSize = 18f
            dataSet.valueTextColor = Color.parseColor("#ffffff")
            // Entry values are already whole percentages, so the formatter only drops decimals and
            // adds a percent sign.
            dataSet.valueFormatter = PercentFormatter(DecimalFormat("###,###,##0"))

            // These are resource ids that setColors resolves through the context; any slice past
            // the fourth reuses the palette from the start.
            val colorsTeal = intArrayOf(R.color.teal300, R.color.teal500, R.color.teal700, R.color.teal900)
            val colorsPeach = intArrayOf(R.color.peach300, R.color.peach500, R.color.peach700, R.color.peach900)

            if (item.isNegative)
                dataSet.setColors(colorsPeach, itemView.context)
            else
                dataSet.setColors(colorsTeal, itemView.context)

            val data = PieData(dataSet)

            chart.data = data
            chart.invalidate()

            // Holders are recycled, so clearing is needed or rows from an earlier bind would pile
            // up.
            listing.removeAllViews()
            val inflater = itemView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)!! as LayoutInflater
            item.breakdown.forEach {
                // This filter differs from the chart's: an entry whose percentage rounded to 0
                // still gets a row here.
                if (it.value != 0.0) {
                    // Inflated with attachToRoot false, since addView below attaches the row.
                    val v = inflater.inflate(R.layout.vh_net_worth_item, listing, false)
                    v.typeIcon.setImageResource(it.type.icon)
                    v.typeTitle.text = it.type.title
                    v.amountText.text = it.amount
                    listing.addView(v)
                }
            }
        }
    }
}
