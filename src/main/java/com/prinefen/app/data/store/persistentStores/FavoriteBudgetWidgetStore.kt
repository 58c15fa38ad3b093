/*
 * Saves a list of budget ids in the default shared preferences as a string set and reads them back
 * as integers, so duplicates and order are not kept.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.store.DataStore

object FavoriteBudgetWidgetStore: DataStore {
    private val key = "favorite_budgets"
    private val preferences = PrineFenApp.instance.defaultSharedPreferences
    /**
     * One editor is created once and reused by both set and clear.
     */
    private val editor = preferences.edit()

    fun set(budgetIds: List<Int>) {
        val set = budgetIds.map { it.toString() }.toHashSet()
        editor.putStringSet(key, set).apply()
    }

    fun get(): List<Int>? {
        // Returns null when the key was never set or has been cleared.
        return preferences.getStringSet(key, null)
            ?.map { it.toInt() }
    }

    override fun clear() {
        editor.remove(key).apply()
    }
}
