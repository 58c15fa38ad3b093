/*
 * Compound view that inflates the category breakdown layout into itself and exposes its child
 * views as read-only properties for a separate adapter to drive. The spinner is filled here with
 * one description per entry of BreakdownPeriodHelper.allPeriods, so spinner positions follow that
 * list's order. Construction order matters: the inflate block runs before the block that assigns
 * the properties, so every findViewById call finds an inflated child.
 */
package com.prinefen.app.views.custom_components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.mikephil.charting.charts.PieChart
import com.prinefen.app.R
import com.prinefen.app.models.BreakdownPeriodHelper

class BreakdownChart(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Kotlin runs init blocks and property initializers top to bottom, so inflation must stay
     * above the block that looks up the children.
     */
    init {
        View.inflate(context, R.layout.view_category_breakdown, this)
    }

    val periodSelector: Spinner
    val chart: PieChart
    val prevButton: Button
    val nextButton: Button
    val categoryText: TextView
    val amountText: TextView
    val totalSpendContainer: ConstraintLayout
    val totalSpendTextView: TextView
    val emptyView: EmptyView
    val progressBar: ProgressBar

    init {
        periodSelector = findViewById(R.id.periodSelector)
        BreakdownPeriodHelper.allPeriods.map { it.description }.also { items ->
            val adapter: ArrayAdapter<String> = ArrayAdapter(context, android.R.layout.simple_spinner_item, items)

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            periodSelector.adapter = adapter
        }

        chart = findViewById(R.id.chart)
        prevButton = findViewById(R.id.previousButton)
        nextButton = findViewById(R.id.nextButton)
        categoryText = findViewById(R.id.selectedCategoryTextView)
        amountText = findViewById(R.id.selectedAmountTextView)
        totalSpendContainer = findViewById(R.id.totalSpendContainer)
        totalSpendTextView = findViewById(R.id.totalSpendTextView)
        emptyView = findViewById(R.id.emptyView)
        progressBar = findViewById(R.id.progressBar)
    }
}
