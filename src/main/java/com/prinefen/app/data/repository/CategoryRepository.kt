/*
 * Fetches categories and category rules from the remote source and mirrors them into shared
 * in-memory stores: categories, the nodes generated from them, and rules. Each remote call reports
 * a Result: on Ok the stores are updated before the callback runs, an Error is parsed into a
 * server error or passed on as a message, and an Exception passes its localized message. Lookups
 * such as children, ids and top categories read only local stores, so they reflect whatever the
 * last successful fetch or create left there.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.CategoryDataSource
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.CategoryRule
import com.prinefen.app.data.store.localStores.CategoryNodeStore
import com.prinefen.app.data.store.localStores.CategoryRuleStore
import com.prinefen.app.data.store.localStores.CategoryStore
import com.prinefen.app.data.store.persistentStores.CategoryFrequencyStore
import com.prinefen.app.models.CategoryNodeGenerator

class CategoryRepository : CategoryDataSource {

    private val prineFenRemoteData = PrineFenRemoteDataSource()

    val store = CategoryStore
    val nodeStore = CategoryNodeStore

    private val categoryRuleStore = CategoryRuleStore
    private val nodeGenerator = CategoryNodeGenerator()
    private val frequencyStore = CategoryFrequencyStore


    // MARK: - Get Categories List
    override fun getCategories(userId: Int, bustCache: Boolean, callback: CategoryDataSource.FetchCategoriesCallback) {
        // Cached categories are returned only when the cache isn't busted and the store holds
        // something.
        if (bustCache.not() and store.isNotEmpty()) {
            callback.onCategoriesLoaded(store.getCategories())
            return
        }

        // Empty the store before storing new results
        store.clear()
        nodeStore.clear()

        prineFenRemoteData.getCategories(userId) {response ->
            when (response) {
                is Result.Ok -> {
                    val categories = response.value

                    for (category in categories) {
                        store.add(category)
                    }

                    // Nodes are generated from the whole list at once, after every category is
                    // already in the store.
                    val nodes = nodeGenerator.generateNodes(categories)
                    for (node in nodes) {
                        nodeStore.add(node)
                    }

                    callback.onCategoriesLoaded(categories)
                }
                is Result.Error -> {
                    val apiErrorResponse = ErrorUtils.parseError(response.exception.response())
                    callback.onServerError(apiErrorResponse as Throwable)
                }
                is Result.Exception -> callback.onDataNotAvailable(response.exception.localizedMessage)
            }
        }
    }

    /**
     * The count is handed straight to the persistent frequency store, which decides how many ids
     * come back.
     */
    override fun getGetTopCategoryIds(maxCount: Int): List<Int> {
        return frequencyStore.getTopIds(maxCount)
    }

    override fun createCategory(userId: Int, title: String, callback: CategoryDataSource.SaveCategoryCallback) {
        prineFenRemoteData.createCategory(userId, title) { result ->

            when (result) {
                is Result.Ok -> {
                    val category = result.value

                    store.add(category)

                    // Only the new category's nodes are generated and appended; existing nodes
                    // stay in the node store.
                    val nodes = nodeGenerator.generateNodes(arrayListOf(category))
                    for (node in nodes) {
                        nodeStore.add(node)
                    }

                    callback.onCategorySaved(category)
                }
                is Result.Error -> callback.onDataNotAvailable(result.exception.message())
                is Result.Exception -> callback.onDataNotAvailable(result.exception.localizedMessage)
            }
        }
    }

    // MARK: - Category Functionality

    override fun getChildrenOf(category: Category): List<Category> {
        // A null or empty children list gives an empty result without walking the tree.
        return if (category.children == null || category.children.isEmpty()) {
            arrayListOf()
        } else {
            // The traversal lists the category first, so dropping one element leaves only its
            // descendants: for A with children B (which has child C) and D, traversal gives [A, B,
            // C, D] and this returns [B, C, D].
            traverseCategory(category).drop(1)
        }
    }

    override fun getCategoryForId(id: Int) : Category? {
        return store.get(id)
    }

    /**
     * Walks the tree depth-first, each category before its own children, recursing into every
     * child; a category with null children contributes just itself.
     */
    private fun traverseCategory(category: Category): List<Category> {
        if (category.children == null) {
            return arrayListOf(category)
        }

        val categories = arrayListOf(category)

        for (cat in category.children) {
            categories.addAll(traverseCategory(cat))
        }

        return categories
    }

    override fun getCategoryRules(userId: Int, callback: CategoryDataSource.FetchCategoryRulesCallback) {
        prineFenRemoteData.getCategoryRules(userId) { result ->

            when (result) {
                is Result.Ok -> {
                    val categoryRules = result.value
                    // The fetched rules replace whatever the rule store held, as a new list.
                    categoryRuleStore.set(ArrayList(categoryRules))
                    callback.onCategoryRulesLoaded(categoryRules)
                }
                is Result.Error -> {
                    val apiErrorResponse = ErrorUtils.parseError(result.exception.response())
                    callback.onServerError(apiErrorResponse as Throwable)
                }
                is Result.Exception -> callback.onDataNotAvailable(result.exception.localizedMessage)
            }
        }
    }

    override fun createCategoryRule(categoryId: Int, payeeMatches: String, callback: CategoryDataSource.SaveCategoryRuleCallback) {
        prineFenRemoteData.createCategoryRule(categoryId, payeeMatches) { result ->

            when (result) {
                is Result.Ok -> {
                    // The new rule is appended to the store, which is then flagged as needing a
                    // refresh.
                    categoryRuleStore.add(result.value)
                    categoryRuleStore.needRefreshAfterRuleApplied = true

                    callback.onCategoryRuleSaved(result.value)
                }
                is Result.Error -> callback.onDataNotAvailable(result.exception.message())
                is Result.Exception -> callback.onDataNotAvailable(result.exception.localizedMessage)
            }
        }
    }
}
