/*
 * Binds a BreakdownChart to a CategoryBreakdownViewModel and reacts to user input on it.
 * Construction copies the model's pie data into the chart, wires the previous and next buttons,
 * selects the model's period in the spinner and highlights the model's category. Each chart
 * highlight flows through onValueSelected to indexHighlighted, which refreshes the category and
 * amount labels and, once binding has finished, reports the category through categorySelected.
 * Picking a spinner item resets the highlight, shows the progress bar and passes the period at
 * that position to periodUpdate; within this class the progress bar is hidden again only in the
 * constructor.
 */
package com.prinefen.app.views.custom_components

import android.view.View
import android.widget.AdapterView

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.extensions.spannable
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.BreakdownPeriodHelper
import com.prinefen.app.ui.categoryBreakdownDetail.CategoryBreakdownViewModel

import kotlin.math.roundToInt

import timber.log.Timber

class BreakdownChartAdapter(
        val view: BreakdownChart,
        private val showDetailedValues: Boolean,
        private val model: CategoryBreakdownViewModel,
        private val periodUpdate: (period: BreakdownPeriod) -> Unit,
        private val categorySelected: (category: Category) -> Unit
) : OnChartValueSelectedListener, AdapterView.OnItemSelectedListener {

    // State
    private var highlightedIndex = 0 // index of highlighted chart segment
    private var highlightedCategory: Category? = null
    /**
     * Stays false while the constructor highlights the initial segment, so that first highlight
     * fills the labels without calling categorySelected; it is set to true as the constructor's
     * last step.
     */
    private var isBinded = false

    // Setup
    init {
        Timber.d("Init: Breakdown")

        // Setup chart
        view.chart.data = model.chartInfo.pieChartData

        view.chart.legend.isEnabled = false
        view.chart.isRotationEnabled = false  // Disable rotation of Breakdown Chart
        view.chart.setHoleColor(ContextCompat.getColor(view.context, R.color.background))

    	view.chart.description = null
        view.chart.setOnChartValueSelectedListener(this)
        // Highlighting with listeners enabled routes through onValueSelected to fill the labels;
        // it is skipped when the data has no entries, since there is no segment to highlight.
        if (view.chart.data.entryCount > 0) {
            view.chart.highlightValue(getIndex(model.highlightedCategory), 0, true)
        }

        // Previous category button, wraps around to the last segment
        view.prevButton.setOnClickListener {
            if (view.chart.data.entryCount == 0) {
                return@setOnClickListener
            }
            // With 4 entries, index 0 gives -1, which wraps to 3.
            val next = highlightedIndex - 1
            view.chart.highlightValue(if (next < 0) view.chart.data.entryCount - 1 else next, 0, true)
        }

        // Next category button, wraps around to the first segment
        view.nextButton.setOnClickListener {
            if (view.chart.data.entryCount == 0) {
                return@setOnClickListener
            }
            // With 4 entries, index 3 gives 4, which is past the last index 3 and wraps to 0.
            val next = highlightedIndex + 1
            view.chart.highlightValue(if (next > view.chart.data.entryCount - 1) 0 else next, 0, true)
        }

        // Initial setups
        view.periodSelector.onItemSelectedListener = null
        setupPeriod()
        toggleEmptyView(model.allTransactions.isEmpty())
        loadingNewPeriod(false)
        view.periodSelector.onItemSelectedListener = this

        val textColor = ContextCompat.getColor(view.context, R.color.text)
        val accentColor = ContextCompat.getColor(view.context, R.color.accent)
        val totalSpendText = spannable {
            color(textColor) {
                +"Out of total spend for period "
            }
            color(accentColor) {
                +model.currencyFormatter.formatCurrency(model.spendingTotal)
            }
        }

        view.totalSpendTextView.text = totalSpendText.toCharSequence()

        isBinded = true
    }

    // Show the empty view instead of the chart when there is no data
    private fun toggleEmptyView(isEmpty: Boolean) {
        view.emptyView.visibility = if(isEmpty)View.VISIBLE else View.GONE
        view.prevButton.visibility = if (isEmpty)View.GONE else View.VISIBLE
        view.nextButton.visibility = if (isEmpty)View.GONE else View.VISIBLE
        view.amountText.visibility = if (isEmpty)View.GONE else View.VISIBLE
        view.categoryText.visibility = if (isEmpty)View.GONE else View.VISIBLE
        view.chart.visibility = if (isEmpty)View.GONE else View.VISIBLE
        // The total-spend row appears only when detailed values are enabled and there is data.
        if (showDetailedValues) {
            view.totalSpendContainer.visibility = if (isEmpty)View.GONE else View.VISIBLE
        } else {
            view.totalSpendContainer.visibility = View.GONE
        }
    }

    // Period Loading
    private fun loadingNewPeriod(isLoading: Boolean) {
        // The spinner is disabled while loading, so another period cannot be picked until loading
        // is switched off.
        if (isLoading) {
            view.progressBar.visibility = View.VISIBLE
            view.periodSelector.isEnabled = false
        } else {
            view.progressBar.visibility = View.GONE
            view.periodSelector.isEnabled = true
        }
    }

    // Setup Period Selector
    private fun setupPeriod() {
        val index = BreakdownPeriodHelper.getIndexForPeriod(model.period)
        Timber.d("Breakdown Setup SelectedIndex: $index")
        view.periodSelector.setSelection(index, false)
    }

    // Category highlighted
    private fun indexHighlighted(selected: Int) {
        var index = selected
        // Negative indexes and indexes above the category count are reset to 0 before the category
        // is looked up.
        if (index > model.chartInfo.categories.size || index < 0) {
            index = 0
        }
        (model.chartInfo.category(index)).also {
            highlightedCategory = it
            highlightedIndex = index
            updateCategory(it)

            if (isBinded) {
                categorySelected(it)
            }
        }
    }

    private fun updateCategory(cat: Category) {
        val categoryText = spannable {
            // A coloured dot precedes the title; categories whose colourLitteral is null use the
            // manatee colour.
            color(cat.colourLitteral() ?: ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.manatee)) {
                +"\u25cf  "
            }
            +cat.title
            +" "
            +"(${formatPercentValue(model.categoryExpenseBreakdownPercentage[cat]?:0.0)})"
        }
        view.categoryText.text = categoryText.toCharSequence()

        // A missing amount is treated as 0.00, and zero counts as non-negative, so it gets the
        // success colour; only negative amounts get the accent colour.
        val amount = (model.categoryExpenseBreakdownAmount[cat] ?: 0.00)
        view.amountText.text = model.currencyFormatter.formatCurrency(amount)

        // Color amount based on income/expense
        if (amount >= 0) {
            view.amountText.setTextColor(ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.success))
        } else {
            view.amountText.setTextColor(ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.accent))
        }
    }

    /**
     * Gets index for category.
     *
     * Returns 0 if not found
     */
    private fun getIndex(category: Category?): Int {
        // Linear search comparing ids against each chart category in order; a null category and a
        // category with no match both give 0, the first segment.
        return category?.let { cat ->
            for (i in 0 until model.chartInfo.categories.size) {
                if (model.chartInfo.category(i).id == cat.id) return i
            }
            return 0
            } ?: 0
    }

    private fun formatPercentValue(p: Double): String {
        // Values below one percent keep one decimal and others are rounded to whole numbers: 0.004
        // becomes 0.4 and then "0.4%", while 0.256 becomes 25.6 and then "26%". String.format uses
        // the default locale, so the decimal separator can vary.
        val v = p * 100
        return if (v < 1) {
            val f = String.format("%.1f", v)
            f + "%"
        } else {
            v.roundToInt().toString() + "%"
        }
    }

    // Re-highlights the stored category when the chart selection is cleared
    override fun onNothingSelected() {
        // When the chart selection is cleared, the model's category is highlighted again without
        // notifying listeners, so the labels are refreshed directly from the last stored index.
        view.chart.highlightValue(getIndex(model.highlightedCategory), 0, false)
        indexHighlighted(highlightedIndex)
    }

    // Handles updating category title/value when new one is selected on chart
    override fun onValueSelected(e: Entry?, h: Highlight?) {
        h?.let{
            // The highlight's x value is taken as the segment index; a null highlight is ignored.
            indexHighlighted(it.x.toInt())
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing
    }

    override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?, position: Int, id: Long) {
        Timber.d("Breakdown Period Selector Index: $position")
        highlightedCategory = null
        highlightedIndex = 0
        loadingNewPeriod(true)
        periodUpdate(BreakdownPeriodHelper.getPeriodForIndex(position))
    }
}
