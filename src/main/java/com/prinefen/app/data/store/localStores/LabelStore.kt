/*
 * Holds label strings app-wide: `append` adds to the current list, `refresh` adopts the caller's
 * list object as the store, and `contains` matches labels ignoring case.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.store.DataStore

object LabelStore : DataStore {

    private var _store: ArrayList<String> = ArrayList()
    val labels: ArrayList<String> get() = _store
    fun isNotEmpty(): Boolean = _store.isNotEmpty()

    fun append(labels: ArrayList<String>) {
        _store.addAll(labels)
    }

    fun refresh(labels: ArrayList<String>) {
        _store = labels
    }

    fun contains(label: String): Boolean {
        _store.forEach {
            // A `compareTo` result of 0 with ignoreCase true means equal apart from case.
            if (it.compareTo(label, true) == 0) return true
        }
        return false
    }

    override fun clear() {
        _store = ArrayList()
    }

}
