/*
 * Counts how often each category id is used and ranks ids by that count. The table lives in memory
 * as a map from id string to count and is mirrored as JSON in the default shared preferences. The
 * init block loads the saved table on first access, and each increment or clear rewrites the whole
 * JSON. Keys are strings and counts are doubles to match the Map<String, Double> adapter.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.store.DataStore
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object CategoryFrequencyStore : DataStore {
    private val preferences = PrineFenApp.instance.defaultSharedPreferences
    private val editor = preferences.edit()
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val mapJsonAdapter: JsonAdapter<Map<String, Double>> = moshi.adapter<Map<String, Double>>(Map::class.java)

    private const val CATEGORY_FREQUENCY_KEY = "category_frequency_table"

    private var frequencyTable = HashMap<String, Double>()

    fun increaseCount(categoryId: Int) {
        val categoryIdString = categoryId.toString()
        val currentCount = frequencyTable[categoryIdString] ?: 0.0
        frequencyTable[categoryIdString] = currentCount + 1.0

        persistFrequencyTable()
    }

    override fun clear() {
        frequencyTable = HashMap()
        persistFrequencyTable()
    }

    fun getTopIds(maxCount: Int = 5): List<Int> {
        // Sorts ascending by count and reverses, so the highest count comes first; for example {7:
        // 4.0, 2: 9.0, 5: 1.0} with maxCount 2 gives [2, 7].
        val sortedTable = frequencyTable.toList().sortedBy { (_, value) -> value }.reversed().toMap()

        val topCategoriesIds: MutableList<Int> = mutableListOf()

        sortedTable.keys.forEachIndexed { i, categoryIdString ->
            if (i < maxCount) {
                topCategoriesIds.add(categoryIdString.toInt())
            } else {
                return topCategoriesIds
            }
        }

        return topCategoriesIds
    }

    private fun persistFrequencyTable() {
        val json = mapJsonAdapter.toJson(frequencyTable)
        editor.putString(CATEGORY_FREQUENCY_KEY, json).apply()
    }

    private fun populateFrequencyTable() {
        val json = preferences.getString(CATEGORY_FREQUENCY_KEY, "")
        // A missing key yields the empty-string default, which leaves the table empty.
        if (json.isNullOrEmpty()) return

        val result = mapJsonAdapter.fromJson(json)
        result?.let {
            frequencyTable = HashMap(it)
        }
    }

    init {
        populateFrequencyTable()
    }
}
