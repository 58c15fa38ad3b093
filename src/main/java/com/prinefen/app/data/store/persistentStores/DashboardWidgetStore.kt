/*
 * Persists each dashboard widget's settings as a JSON-encoded DashboardWidgetViewModel, under a
 * key made of a prefix plus the widget key. get builds one model per entry in
 * DashboardWidgetItems.items, using a default model for widgets never saved, and then sorts the
 * list by order. getActive narrows that list to active widgets. set writes only the widgets it is
 * given, and clear removes the entries of every listed widget so they go back to their defaults.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.source.models.User
import com.prinefen.app.data.store.DataStore
import com.prinefen.app.models.DashboardWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetItems
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object DashboardWidgetStore : DataStore {
    private val preferences = PrineFenApp.instance.defaultSharedPreferences
    private val editor = preferences.edit()
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val dashboardJsonAdapter: JsonAdapter<DashboardWidgetViewModel> = moshi.adapter(DashboardWidgetViewModel::class.java)

    private const val DASHBOARD_WIDGET_KEY_PREFIX = "dashboard_widgets_"

    fun set(widgets: ArrayList<DashboardWidgetViewModel>) {
        widgets.forEach { putWidgetObject(DASHBOARD_WIDGET_KEY_PREFIX + it.key, it) }
    }

    fun get(user: User): ArrayList<DashboardWidgetViewModel> {
        val result: ArrayList<DashboardWidgetViewModel> = arrayListOf()

        DashboardWidgetItems.items.forEach { result.add(getWidgetObject(DASHBOARD_WIDGET_KEY_PREFIX + it.key, user)) }

        // Sort based on order property
        if (result.size > 1) {
            // sortBy is stable, so widgets with equal order keep their DashboardWidgetItems.items
            // order.
            result.sortBy { it.order }
        }

        return result
    }

    fun getActive(user: User): ArrayList<DashboardWidgetViewModel> {
        val models = get(user).filter { it.isActive }
        return ArrayList(models)
    }

    private fun putWidgetObject(key: String, value: DashboardWidgetViewModel) {
        val json = dashboardJsonAdapter.toJson(value)
        editor.putString(key, json).apply()
    }

    private fun getWidgetObject(key: String, user: User): DashboardWidgetViewModel {
        val json = preferences.getString(key, null) ?: run {
            // In key/value stores, a null or empty value is equivalent to nonexistence. So if this function is being
            // called with a key that hasn't been initialised yet, this means the dashboard widget hasn't been used yet.
            // In which case we should return an object that represents its default state.
            val keysSplit = key.split(DASHBOARD_WIDGET_KEY_PREFIX)
            // Recovers the widget key as the text after the prefix; for example
            // "dashboard_widgets_balances" gives "balances".
            val widgetKey = keysSplit.last()
            val widgetInfo = DashboardWidgetItems.findWidgetInfoByKey(widgetKey)

            val defaultIsOn: Boolean
            val defaultOrder: Int

            if (widgetInfo != null) {
                defaultOrder = DashboardWidgetItems.findWidgetDefaultSortOrderByKey(widgetKey)
                defaultIsOn = widgetInfo.isEnabledByDefault(user)
            } else {
                // A key not found in DashboardWidgetItems gets order 0 and is switched on.
                defaultOrder = 0
                defaultIsOn = true
            }

            // The default is returned without being saved, so it is recomputed for the given user
            // on each call until set stores the widget.
            return DashboardWidgetViewModel(widgetKey, defaultOrder, defaultIsOn)
        }

        return dashboardJsonAdapter.fromJson(json)!!
    }

    override fun clear() {
        DashboardWidgetItems.items.forEach { widgetInfo ->
            editor.remove(DASHBOARD_WIDGET_KEY_PREFIX + widgetInfo.key).apply()
        }
    }
}
