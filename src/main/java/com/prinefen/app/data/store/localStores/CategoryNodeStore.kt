/*
 * Keeps category nodes in memory and finds a node by the id of its category.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.store.DataStore
import com.prinefen.app.models.CategoryNode

object CategoryNodeStore: DataStore {

    private var store = ArrayList<CategoryNode>()

    fun isNotEmpty(): Boolean {
        return store.isNotEmpty()
    }

    /**
     * Returns the live list, so edits made through it change the store.
     */
    fun getCategoryNodes(): ArrayList<CategoryNode> {
        return store
    }

    fun getNode(rootCategoryId: Int): CategoryNode? {
        return this.getCategoryNodes().firstOrNull { it.category.id == rootCategoryId }
    }

    fun set(categories: ArrayList<CategoryNode>) {
        // Keeps the caller's list itself, not a copy.
        this.store = categories
    }

    fun add(node: CategoryNode) {
        this.store.add(node)
    }

    override fun clear() {
        // Swaps in a fresh list rather than emptying the old one, so lists handed out earlier keep
        // their contents.
        store = ArrayList()
    }
}
