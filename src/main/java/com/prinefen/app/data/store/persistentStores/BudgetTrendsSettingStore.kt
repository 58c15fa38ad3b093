/*
 * Stores the budget trends view's settings in the default shared preferences: the period, an
 * interval, and a display range before and after today. The period is stored by its jsonString and
 * the interval is reread from preferences on each access. The two ranges are loaded once at first
 * use and then served from memory. Every setter writes through with apply, and clear resets each
 * value through its setter.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.store.DataStore
import com.prinefen.app.models.BudgetTrendPeriod

object BudgetTrendsSettingStore : DataStore {
    private val preferences = PrineFenApp.instance.defaultSharedPreferences
    private const val BUDGET_TREND_PERIOD_KEY = "budget_trend_period_key"
    private const val BUDGET_TREND_PERIOD_INTERVAL_KEY = "budget_trend_period_interval_key"
    private const val BUDGET_TREND_RANGE_BEFORE_TODAY_KEY = "budget_trend_range_before_today"
    private const val BUDGET_TREND_RANGE_AFTER_TODAY_KEY = "budget_trend_range_after_today"
    private const val defaultDisplayRange = 1

    var budgetTrendPeriod: BudgetTrendPeriod = BudgetTrendPeriod.Event
        get() {
            val value =
                preferences.getString(BUDGET_TREND_PERIOD_KEY, BudgetTrendPeriod.Event.jsonString)
            // Falls back to Event both when the key is missing, through the default passed to
            // getString, and when getString yields null.
            return if (value != null) BudgetTrendPeriod.getPeriodForJsonString(value) else BudgetTrendPeriod.Event
        }
        set(value) {
            preferences.edit().putString(BUDGET_TREND_PERIOD_KEY, value.jsonString).apply()
            field = value
        }

    /**
     * Defaults to 1; the getter skips the field, so the value stored under the key is always what
     * callers see.
     */
    var interval: Int = preferences.getInt(BUDGET_TREND_PERIOD_INTERVAL_KEY, 1)
        get() {
            return preferences.getInt(BUDGET_TREND_PERIOD_INTERVAL_KEY, 1)
        }
        set(value) {
            preferences.edit().putInt(BUDGET_TREND_PERIOD_INTERVAL_KEY, value).apply()
            field = value
        }

    var rangeBeforeToday: Int = preferences.getInt(BUDGET_TREND_RANGE_BEFORE_TODAY_KEY, defaultDisplayRange)
        set(value) {
            preferences.edit().putInt(BUDGET_TREND_RANGE_BEFORE_TODAY_KEY, value).apply()
            field = value
        }

    var rangeAfterToday: Int = preferences.getInt(BUDGET_TREND_RANGE_AFTER_TODAY_KEY, defaultDisplayRange)
        set(value) {
            preferences.edit().putInt(BUDGET_TREND_RANGE_AFTER_TODAY_KEY, value).apply()
            field = value
        }

    override fun clear() {
        budgetTrendPeriod = BudgetTrendPeriod.Event
        interval = 1
        rangeBeforeToday = defaultDisplayRange
        rangeAfterToday = defaultDisplayRange
    }
}
