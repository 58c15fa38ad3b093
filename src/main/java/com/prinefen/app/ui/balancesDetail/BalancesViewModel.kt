/*
 * Turns a user's per-account balance series into summed figures for one date, and into line-chart
 * data sets for actuals and forecast. Construction fixes the chart's date axis by thinning the
 * first balance's sorted dates to about 200 points. The detail methods instead look up any given
 * date directly. Amounts are read in base currency or in each account's own currency, depending on
 * whether the chosen formatter matches the user's base currency. Actual figures count only for
 * today or earlier, while forecast figures cover every date.
 */
package com.prinefen.app.ui.balancesDetail

import androidx.core.content.ContextCompat.getColor

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Balance
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.getMidnight
import com.prinefen.app.models.isSameDayAs

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class BalancesViewModel(
        val user: User,
        val balances: List<Balance>
    ): DashboardListItem {
    /**
     * Upper bound on chart points; integer thinning can leave fewer, and today's date may add one
     * more.
     */
    private val maxDataPoints = 200

    /**
     * Chart x-axis dates; each chart entry's x value is its index in this list, not the date
     * itself. Stays empty when there are no balances.
     */
    var filteredDates = emptyList<Date>()

    init {
        val firstAccount = balances.firstOrNull()

        if (firstAccount != null) {
            // Only the first balance's keys set the axis, so dates found only in other balances
            // are never charted.
            val allSortedDates = firstAccount.balanceData.seriesData.keys.sorted()

            filteredDates = filterDatesIfNeeded(allSortedDates, maxDataPoints)
        }
    }

    companion object {
        /**
         * Keeps every n-th date (plus today) so that the list stays
         * close to maxDataPoints entries.
         */
        private fun filterDatesIfNeeded(all: List<Date>, maxDataPoints: Int): List<Date> {
            // Picks the smallest factor with all.size / factor <= maxDataPoints using integer
            // division: for 450 dates, 450 and 225 exceed 200, so factor becomes 3 and indices 0,
            // 3, 6, ... are kept, about 150 dates.
            var factor = 1
            while (all.size / factor > maxDataPoints) {
                factor++
            }

            return when (factor) {
                1 -> all
                else -> all.filterIndexed { index, date ->
                        date.isSameDayAs(Date()) || (index % factor == 0)
                    }
            }
        }
    }

    /**************************
     * UI helper methods
     **************************/

    val currencyFormatter: CurrencyFormatter get() {
        // Recomputed on every read. The base currency is used when the user asks for it, and also
        // when balances mix currencies or there are none, because only exactly one distinct
        // currency selects that currency's own formatter.
        return when (user.always_show_base_currency) {
            true -> CurrencyService.getFormatter(user.base_currency_code)
            false -> {
                val currencies = balances.map { it.balanceData.currencyCode }.distinct()
                when (currencies.size) {
                    1 -> CurrencyService.getFormatter(currencies.first())
                    else -> CurrencyService.getFormatter(user.base_currency_code)
                }
            }
        }
    }

    /**
     * True when the chosen formatter's currency is the user's base currency,
     * in which case balances are summed in their base currency amounts.
     */
    fun isUsingBaseCurrency(): Boolean {
        // Compares currency ids, so this is also true when the one shared account currency is
        // itself the base currency.
        val baseCurrency = CurrencyService.getFormatter(user.base_currency_code).currency
        return baseCurrency.id == currencyFormatter.currency.id
    }

    /**************************
     * Detail methods
     **************************/

    fun getTotalAmountsForDate(date: Date): BalancesTotalValues {
        // Both stay null unless some balance has an entry for this date, so callers can tell "no
        // data" from a zero sum.
        var actuals: Double? = null
        var forecast: Double? = null

        for (balance in balances) {
            // The lookup needs a key equal to the date to the millisecond, so the date should come
            // from the series keys, such as filteredDates.
            val data = balance.balanceData.seriesData[date]

            if (data != null) {
                // Dates before today's midnight, or on today's calendar day, count as actuals. For
                // a future date actuals stays null even when forecast has a value.
                if (date.before(Date().getMidnight()) || date.isSameDayAs(Date())) {
                    actuals = (actuals ?: 0.0) + (when (isUsingBaseCurrency()) {
                        true -> data.actualBalance.balanceInBaseCurrency
                        false -> data.actualBalance.balance
                    })
                }

                forecast = (forecast ?: 0.0) + (when(isUsingBaseCurrency()) {
                    true -> data.forecastBalance.balanceInBaseCurrency
                    false -> data.forecastBalance.balance
                })
            }
        }

        return BalancesTotalValues(
                actuals = actuals,
                forecast = forecast
            )
    }

    fun getAccountIdBreakdownsForDate(date: Date): Map<Int, BalancesTotalValues> {
        // Holds one entry per balance, keyed by balance id; a later balance with the same id
        // replaces the earlier one.
        val values: MutableMap<Int, BalancesTotalValues> = HashMap()

        for (balance in balances) {
            var actuals: Double? = null
            var forecast: Double? = null

            val data = balance.balanceData.seriesData[date]

            if (data != null) {
                if (date.before(Date().getMidnight()) || date.isSameDayAs(Date())) {
                    actuals = (actuals ?: 0.0) + (when (isUsingBaseCurrency()) {
                        true -> data.actualBalance.balanceInBaseCurrency
                        false -> data.actualBalance.balance
                    })
                }

                forecast = (forecast ?: 0.0) + (when (isUsingBaseCurrency()) {
                    true -> data.forecastBalance.balanceInBaseCurrency
                    false -> data.forecastBalance.balance
                })
            }

            // Stored even when the balance has no data for the date, with both values null.
            values[balance.id] = BalancesTotalValues(
                    actuals,
                    forecast
                )
        }

        return values
    }

    /**************************
     * Chart methods
     **************************/

    fun getChartData(): LineData {
        val dataSets = emptyList<ILineDataSet>().toMutableList()

        // A null data set had no points and is left out, so the LineData can hold zero, one or two
        // sets.
        getActualsData()?.let {
            dataSets.add(it)
        }

        getForecastData()?.let {
            dataSets.add(it)
        }

        return LineData(dataSets)
    }

    private fun getActualsData(): LineDataSet? {
        val actualsData = arrayListOf<Entry>()

        for ((index, date) in filteredDates.withIndex()) {
            // Only past and current dates get an actuals point, so this line ends at today while
            // the forecast spans all dates, on the same index-based x values.
            if (date.before(Date().getMidnight()) || date.isSameDayAs(Date())) {
                var totalActualBalance = 0.0

                for (balance in balances) {
                    val data = balance.balanceData.seriesData[date]

                    if (data != null) {
                        // A balance with no entry for the date adds nothing, so missing data plots
                        // as a smaller sum rather than a gap.
                        totalActualBalance += when (isUsingBaseCurrency()) {
                            true -> data.actualBalance.balanceInBaseCurrency
                            false -> data.actualBalance.balance
                        }
                    }

                }

                actualsData.add(Entry(index.toFloat(), totalActualBalance.toFloat()))
            }
        }

        return generateLineDataSet("Actuals", actualsData, R.color.negative, false)
    }

    private fun getForecastData(): LineDataSet? {
        val forecastData = arrayListOf<Entry>()

        for ((index, date) in filteredDates.withIndex()) {
            var totalForecastBalance = 0.0

            for (balance in balances) {
                val data = balance.balanceData.seriesData[date]

                if (data != null) {
                    totalForecastBalance += when (isUsingBaseCurrency()) {
                        true -> data.forecastBalance.balanceInBaseCurrency
                        false -> data.forecastBalance.balance
                    }
                }
            }

            // Every filtered date gets a point, which is 0 when no balance has data for it.
            forecastData.add(Entry(index.toFloat(), totalForecastBalance.toFloat()))
        }

        return generateLineDataSet(
                "Forecast",
                forecastData,
                R.color.blue,
                true
        )
    }

    private fun generateLineDataSet(title: String, dataEntries: ArrayList<Entry>, color: Int, highlightEnabled: Boolean): LineDataSet? {
        // Empty entries yield null, which getChartData skips.
        if (dataEntries.isEmpty())
            return null

        val context = PrineFenApp.instance.applicationContext

        val dataSet = LineDataSet(dataEntries, title)

        dataSet.setDrawCircleHole(false)
        dataSet.setDrawCircles(false)
        dataSet.lineWidth = 2.0f

        // Transparent value text hides the per-point number labels, while the line and fill keep
        // the given color.
        dataSet.valueTextColor = getColor(context, R.color.transparent)
        dataSet.color = getColor(context, color)

        dataSet.setDrawFilled(true)
        dataSet.fillColor = getColor(context, color)

        dataSet.setDrawHorizontalHighlightIndicator(false)
        // Actuals pass false and forecast passes true, so only the forecast line shows the dashed
        // vertical highlight.
        dataSet.isHighlightEnabled = highlightEnabled
        dataSet.highLightColor = getColor(context, R.color.tint)
        dataSet.highlightLineWidth = 1.25f
        dataSet.enableDashedHighlightLine(4.0f, 4.0f, 2.0f)

        return dataSet
    }

    /**************************
     * DashboardListItem methods
     **************************/

    override val viewType: Int
        get() = 1500
}
