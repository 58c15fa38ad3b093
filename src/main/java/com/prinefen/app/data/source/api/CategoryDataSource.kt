/*
 * Declares the category and category-rule contract. Loads and creates answer asynchronously
 * through one of four callback interfaces, each with a success method, onServerError and
 * onDataNotAvailable. getGetTopCategoryIds, getChildrenOf and getCategoryForId return at once, and
 * only getCategoryForId may return null.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.CategoryRule

interface CategoryDataSource {

    interface FetchCategoriesCallback {
        fun onCategoriesLoaded(categories: List<Category>)

        fun onServerError(e: Throwable)

        fun onDataNotAvailable(message: String?)
    }

    interface SaveCategoryCallback {
        fun onCategorySaved(category: Category)

        fun onServerError(e: Throwable)

        fun onDataNotAvailable(message: String?)
    }

    interface FetchCategoryRulesCallback {

        fun onCategoryRulesLoaded(categoryRules: List<CategoryRule>)

        fun onServerError(e: Throwable)

        fun onDataNotAvailable(message: String?)
    }

    interface SaveCategoryRuleCallback {

        fun onCategoryRuleSaved(categoryRule: CategoryRule)

        fun onServerError(e: Throwable)

        fun onDataNotAvailable(message: String?)
    }

    fun getCategories(userId: Int, bustCache: Boolean, callback: FetchCategoriesCallback)

    fun getGetTopCategoryIds(maxCount: Int): List<Int>

    fun getChildrenOf(category: Category): List<Category>

    fun getCategoryForId(id: Int): Category?

    fun createCategory(userId: Int, title: String, callback: SaveCategoryCallback)

    fun getCategoryRules(userId: Int, callback: FetchCategoryRulesCallback)

    /**
     * The rule is keyed on payee text. PrineFenApi.createCategoryRule also sends
     * apply_to_uncategorised, which this contract does not let callers set.
     */
    fun createCategoryRule(categoryId: Int, payeeMatches: String, callbck: SaveCategoryRuleCallback)

}
