/*
 * Tree node for a category, holding its parent link, depth and frequent flag, shown as view type
 * 6.
 */
package com.prinefen.app.adapters

import com.prinefen.app.data.source.models.Category

data class CategorySelectorNode(
  val category: Category,
  val parent: CategorySelectorNode?,
  val level: Int,
  val isFrequent: Boolean = false
) : ListItem {

  /**
   * Only a null children value makes a leaf; a non-null empty children value does not.
   */
  val isLeaf: Boolean
    get() = category.children == null

  override val viewType: Int
    get() = 6

}
