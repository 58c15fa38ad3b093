/*
 * Caches categories in memory, with lookup by id and append.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.store.DataStore

object CategoryStore: DataStore {

    private var _store = ArrayList<Category>()

    fun isNotEmpty(): Boolean {
        return _store.isNotEmpty()
    }

    fun getCategories(): ArrayList<Category> {
        return this._store
    }

    /**
     * Keeps the caller's list itself, so later edits on either side are shared.
     */
    fun set(categories: ArrayList<Category>) {
        this._store = categories
    }

    fun add(category: Category) {
        this._store.add(category)
    }

    fun get(id: Int): Category? {
        // Returns null when no category has this id. If ids repeat, the first match wins.
        return this._store.firstOrNull { it.id == id }
    }

    override fun clear() {
        // Assigns a new list, so lists returned earlier by getCategories() still hold the old
        // categories.
        _store = ArrayList()
    }

}
