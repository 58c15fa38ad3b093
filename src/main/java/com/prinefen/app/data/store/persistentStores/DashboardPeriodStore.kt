/*
 * Saves the breakdown period chosen for each dashboard widget, one shared preferences entry per
 * widget id, holding a JSON object with the period's id. get falls back to ThisWeek when the entry
 * is missing, fails to parse or has no id. clear removes the entry for every widget key listed in
 * DashboardWidgetItems.items.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.store.DataStore
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.BreakdownPeriodHelper
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetItems
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object DashboardPeriodStore : DataStore {

    private val preferences = PrineFenApp.instance.defaultSharedPreferences
    private val editor = preferences.edit()
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val mapJsonAdapter: JsonAdapter<Map<String, String>> = moshi.adapter<Map<String, String>>(Map::class.java)

    private const val DASHBOARD_WIDGET_PERIOD_BREAKDOWN_PREFIX = "dashboard_widget_period_breakdown_"

    fun set(period: BreakdownPeriod, id: String) {
        // Only the period id is stored; get turns it back into a period through
        // BreakdownPeriodHelper.
        val model = mapOf("id" to period.id)
        val json = mapJsonAdapter.toJson(model)

        editor.putString(DASHBOARD_WIDGET_PERIOD_BREAKDOWN_PREFIX + id, json).apply()
    }

    fun get(widgetId: String): BreakdownPeriod {
        val default = BreakdownPeriod.ThisWeek

        val json = preferences.getString(DASHBOARD_WIDGET_PERIOD_BREAKDOWN_PREFIX + widgetId, null) ?: return default
        val result = mapJsonAdapter.fromJson(json) ?: return default
        return BreakdownPeriodHelper.getBreakdownForId(result["id"] ?: return default)
    }

    override fun clear() {
        DashboardWidgetItems.items.forEach { widgetInfo ->
            editor.remove(DASHBOARD_WIDGET_PERIOD_BREAKDOWN_PREFIX + widgetInfo.key).apply()
        }
    }


}
