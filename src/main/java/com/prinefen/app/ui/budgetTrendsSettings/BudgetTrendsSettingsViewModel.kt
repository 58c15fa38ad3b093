/*
 * Holds a budget trend view's editable settings as a data-binding observable, seeded from the
 * constructor values: the period, the interval, and how many periods to show before and after.
 * Text setters parse user input into the integer properties and fall back to 1 when parsing fails.
 * Every setter notifies bound views so the derived labels, visibility and valid flag are
 * recomputed. Picking a spinner index goes through budgetPeriod, and changing interval reassigns
 * budgetPeriod to itself so that its notifications fire again.
 */
package com.prinefen.app.ui.budgetTrendsSettings

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.prinefen.app.models.BudgetTrendPeriod

// Arguments to notifyPropertyChanged are generated data binding field ids
data class BudgetTrendsSettingsViewModel(private val period: BudgetTrendPeriod, private val inter: Int, private val before: Int, private val after: Int) : BaseObservable() {

    @get:Bindable
    var loading = false
        set(value) {
            field = value
            notifyPropertyChanged(47)
            notifyPropertyChanged(25)
        }

    /**
     * The selected budget period
     */
    @get:Bindable
    var budgetPeriod: BudgetTrendPeriod = period
        set(value) {
            field = value
            notifyPropertyChanged(22)
            notifyPropertyChanged(21)
            notifyPropertyChanged(36)
            notifyPropertyChanged(34)
            notifyPropertyChanged(47)
        }
    /**
     * The index points into BudgetTrendPeriod.allPeriods, and the list lookup throws for a value
     * outside it. Setting it replaces budgetPeriod, so this property relies on that setter's
     * notifications and sends none of its own.
     */
    var budgetPeriodSpinnerIndex: Int = BudgetTrendPeriod.findIndexOfPeriod(budgetPeriod)
        set(value) {
            field = value
            budgetPeriod = BudgetTrendPeriod.allPeriods[value]
        }

    /**
     * The interval selected, in multiples of the budget period
     */
    @get:Bindable
    var interval = inter
        set(value) {
            field = value
            // Self-assignment reruns the budgetPeriod setter only to resend its change
            // notifications.
            budgetPeriod = budgetPeriod
            notifyPropertyChanged(47)
        }
    @get:Bindable
    var intervalText: String? = inter.toString()
        get() = this.interval.toString()
        set(value) {
            // Null or non-numeric text such as "abc" resets interval to 1, while "3" sets interval
            // to 3. The getter reads interval, so the stored backing field is never shown.
            val intValue = value?.toIntOrNull()
            if (intValue != null) {
                interval = intValue
                field = value
            } else {
                interval = 1
                field = "1"
            }
            notifyPropertyChanged(20)
            notifyPropertyChanged(47)
        }

    @get:Bindable
    var rangeBefore: Int = before
        set(value) {
            field = value
            notifyPropertyChanged(47)
        }
    var rangeBeforeText: String = before.toString()
        set(value) {
            // Text such as "x" becomes 1. Unlike intervalText, there is no getter override, so the
            // stored text is what gets read back.
            val intValue = value.toIntOrNull()
            if (intValue != null) {
                field = value
                rangeBefore = intValue
            } else {
                field = "1"
                rangeBefore = 1
            }
            notifyPropertyChanged(35)
            notifyPropertyChanged(47)
        }

    @get:Bindable
    var rangeAfter: Int = after
        set(value) {
            field = value
            notifyPropertyChanged(47)
        }
    var rangeAfterText: String = after.toString()
        set(value) {
            // Uses the same parse-or-1 rule as rangeBeforeText, here feeding rangeAfter.
            val intValue = value.toIntOrNull()
            if (intValue != null) {
                field = value
                rangeAfter = intValue
            } else {
                field = "1"
                rangeAfter = 1
            }
            notifyPropertyChanged(33)
            notifyPropertyChanged(47)
        }

    /**
     * Titles come out in allPeriods order, so a list position matches budgetPeriodSpinnerIndex.
     */
    fun getBudgetPeriodSelectionTitles(): List<String> = BudgetTrendPeriod.allPeriods.map { it.title }

    @get:Bindable
    val intervalLabelTitle: String
        get() = "Shown in ${budgetPeriod.adverb} intervals of"

    /**
     * The Event period hides the interval inputs.
     */
    @get:Bindable
    val intervalFieldsVisible: Boolean
        get() = budgetPeriod != BudgetTrendPeriod.Event

    @get:Bindable
    val rangeBeforeLabelTitle: String
        get() = "Show number of ${budgetPeriod.description} before current period"
    @get:Bindable
    val rangeAfterLabelTitle: String
        get() = "Show number of ${budgetPeriod.description} after current period"

    /**
     * Event needs no interval, but every other period needs interval of at least 1, so interval 0
     * fails unless the period is Event. A true loading flag fails in every case.
     */
    @get:Bindable
    val valid: Boolean
        get() = (budgetPeriod == BudgetTrendPeriod.Event || interval >= 1) && !loading
}
