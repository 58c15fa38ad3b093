/*
 * Shows the dashboard balances widget: an account count line, a chart, and a label with the
 * balance for the date picked on the chart. Each holder keeps one BalancesChartAdapter. It is
 * created on the holder's first bind and given the new view model on later binds. The chart's date
 * callback calls dateSelected, which looks up the actual total for that date and writes a
 * coloured, styled label. Tapping the whole widget routes to the balances destination.
 */
package com.prinefen.app.ui.dashboard.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.extensions.inflate
import com.prinefen.app.extensions.pluralise
import com.prinefen.app.extensions.spannable
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.balancesDetail.BalancesViewModel
import com.prinefen.app.views.custom_components.BalancesChartAdapter
import java.util.Date

class BalancesWidgetDelegateAdapter(private val clickListener: DashboardAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TurnsViewHolder(parent)
    }

    /**
     * The holder and the item are cast without a check, so only BalancesViewModel items may be
     * sent to this delegate; any other type throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int,
                                  item: ListItem) {
        (holder as TurnsViewHolder).bind(item as BalancesViewModel, clickListener)
    }

    class TurnsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.inflate(R.layout.vh_dashboard_balances)) {

        /**
         * Null until the first bind; after that it stays tied to this holder's chart view across
         * rebinds.
         */
        private var adapter: BalancesChartAdapter? = null

        fun bind(item: BalancesViewModel, itemClick: DashboardAdapter.OnItemClickListener) = with(itemView) {

            // The number shown is the size of item.balances, and pluralise is given that same size
            // to choose the word.
            findViewById<TextView>(R.id.balanceAccountsTextView).text = "Showing data for ${item.balances.size} ${pluralise("account", item.balances.size)}"

            // Reuse the chart adapter once this holder has been bound before
            adapter?.let {
                // The new callback captures the current item, so dates picked after a rebind are
                // looked up in the new view model rather than in the one the chart was created
                // with.
                it.updateChart(item) { date ->
                    dateSelected(date, context, item, findViewById(R.id.dateTextView))
                }
            } ?: run {
                adapter = BalancesChartAdapter(findViewById(R.id.balancesChart), item, false) {
                    dateSelected(it, context, item, findViewById(R.id.dateTextView))
                }
            }

            // setOnClickListener replaces any earlier listener, so setting it on every bind does
            // not stack handlers.
            setOnClickListener {
                itemClick(Route(context, Destination.Balances(Session.safeLoadUser())))
            }

        }

        /**
         * Does nothing when the totals for the date have no actuals value, so the previous label
         * text stays in place.
         */
        private fun dateSelected(date: Date, context: Context, viewModel: BalancesViewModel, textView: TextView) {
            val colorWhite = ContextCompat.getColor(context, R.color.text)
            val colorNegative = ContextCompat.getColor(context, R.color.negative)
            val colorPositive = ContextCompat.getColor(context, R.color.success)

            viewModel.getTotalAmountsForDate(date).actuals?.let {

                val balanceAmountStr = viewModel.currencyFormatter.formatCurrency(it)
                // Zero counts as positive: for example, -12.5 takes the negative colour, while 0.0
                // and 40.0 take the success colour.
                val amountColour = if (it < 0.0) colorNegative else colorPositive

                // The label has two spans: the date prefix in the text colour and regular font,
                // followed by the formatted amount in the chosen colour and semibold font.
                textView.text = spannable {

                    color(colorWhite) {
                        typeface(R.font.proxima_nova) {
                            +"Balance for ${DateHelpers.displayShortFormatter.format(date)} "
                        }
                    }

                    color(amountColour) {
                        typeface(R.font.proxima_nova_sbold) {
                            +balanceAmountStr
                        }
                    }

                }.toCharSequence()

            }

        }

    }

}
