/*
 * Holds category rules in memory, together with a flag that callers set and read around applying
 * rules.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.CategoryRule
import com.prinefen.app.data.store.DataStore

object CategoryRuleStore: DataStore {

    private var store = ArrayList<CategoryRule>()
    /**
     * Neither set nor read in this object, and clear() leaves it unchanged.
     */
    var needRefreshAfterRuleApplied = false

    fun isNotEmpty(): Boolean {
        return store.isNotEmpty()
    }

    fun getCategoryRules(): ArrayList<CategoryRule> {
        return this.store
    }

    fun set(categoryRules: ArrayList<CategoryRule>) {
        // Keeps the caller's list itself, not a copy.
        this.store = categoryRules
    }

    fun add(categoryRule: CategoryRule) {
        this.store.add(categoryRule)
    }

    override fun clear() {
        // Replaces the list instead of emptying it, so earlier references keep their contents.
        this.store = ArrayList()
    }
}
