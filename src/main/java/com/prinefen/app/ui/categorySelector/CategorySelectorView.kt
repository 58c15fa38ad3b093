/*
 * Declares the calls the presenter makes on the selector screen, in addition to BaseView: adding
 * frequent and full node lists, reporting a created category, and the active flag.
 */
package com.prinefen.app.ui.categorySelector

import com.prinefen.app.adapters.CategorySelectorNode
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.views.BaseView

interface CategorySelectorView : BaseView {
    fun addFrequentCategories(frequent: List<CategorySelectorNode>)
    fun addCategories(categorySelectors: List<CategorySelectorNode>)

    fun categoryCreated(category: Category)

    fun isActive(): Boolean
    fun setActive(active: Boolean)
}
