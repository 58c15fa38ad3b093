/*
 * Callback contract for reporting a chosen category and whether the category list is empty.
 */
package com.prinefen.app.adapters

import com.prinefen.app.data.source.models.Category

interface CategoryNodeAdapterListener {
  fun categorySelected(category: Category)
  fun isCategoryListEmpty(empty: Boolean)
}
