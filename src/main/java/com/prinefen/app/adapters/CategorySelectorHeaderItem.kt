/*
 * Section header row in the category selector, whose title is its section title and whose view
 * type is 5.
 */
package com.prinefen.app.adapters

data class CategorySelectorHeaderItem(val title: String) : SectionItem {
  override val sectionTitle: String
    get() = title
  override val viewType: Int
    get() = 5
}
