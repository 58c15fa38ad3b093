/*
 * Loads the user's category tree through CategoryRepository, flattens it into nodes that carry
 * their parent and depth, picks out the frequent categories, and sends both lists to the view. It
 * also creates a category from a title. Repository results arrive through callbacks. The fetch
 * callbacks check view.isActive() before touching the view, while the create callbacks call the
 * view directly.
 */
package com.prinefen.app.ui.categorySelector

import com.prinefen.app.adapters.CategorySelectorNode
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.source.api.CategoryDataSource
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.OAuthError
import com.prinefen.app.data.source.models.ServerError

class CategorySelectorPresenter(private val userId: Int, private val view: CategorySelectorView) {
    /**
     * Each presenter creates its own repository instance.
     */
    private val categoryRepository: CategoryRepository = CategoryRepository()

    fun fetchCategories(bustCache: Boolean) {
        categoryRepository.getCategories(userId, bustCache, object: CategoryDataSource.FetchCategoriesCallback {
            override fun onCategoriesLoaded(categories: List<Category>) {
                if (view.isActive()) {
                    // Frequent nodes are sent before the full list, and both are built from the
                    // same loaded tree.
                    view.addFrequentCategories(getFrequentCategories(categories))
                    view.addCategories(flattenToNodes(categories))
                }
            }

            override fun onServerError(e: Throwable) {
                when (e) {
                    is OAuthError -> { }
                    is ServerError -> {
                        if (view.isActive()) {
                            view.showError(e.error)
                        }
                    }
                }
            }

            override fun onDataNotAvailable(message: String?) {
                if (view.isActive())
                    // A null message is replaced with a fixed text, so the dialog is never empty.
                    view.showError(message ?: "No error provided")
            }
        })
    }

    /**
     * Walks the ids from getGetTopCategoryIds(5) in order and copies the first flattened node with
     * each id as a parentless level-0 node; ids not found in the tree are skipped. For example,
     * ids [7, 3] with only 7 in the tree give a single node.
     */
    private fun getFrequentCategories(allCategories: List<Category>): List<CategorySelectorNode> {
        // Get all the top IDs
        val topCategoryIds = categoryRepository.getGetTopCategoryIds(5)
        val flattenedCategoriesList = flattenToNodes(allCategories)


        val topCategories = ArrayList<CategorySelectorNode>()
        topCategoryIds.forEach {
            // Scans the whole flattened list for every id.
            val selectorCategory = flattenedCategoriesList
                    .filter { c -> c.category.id == it }
                    .firstOrNull()

            if (selectorCategory != null)
                topCategories.add(CategorySelectorNode(selectorCategory.category, null, 0, true))
        }

        return topCategories
    }

    fun createCategory(title: String) {
        categoryRepository.createCategory(userId, title, object: CategoryDataSource.SaveCategoryCallback {
            override fun onCategorySaved(category: Category) {
                view.categoryCreated(category)
            }

            override fun onServerError(e: Throwable) {
                // Uses the localized message if there is one, otherwise the exception's toString.
                view.showError(e.localizedMessage ?: e.toString())
            }

            override fun onDataNotAvailable(message: String?) {
                view.showError(message ?: "An unknown error occurred, please check your connection and try again.")
            }

        })
    }

    /**
     * Adds each root's subtree in turn, so the result is the whole forest in depth-first order.
     */
    private fun flattenToNodes(list: List<Category>): ArrayList<CategorySelectorNode> {
        val nodes = ArrayList<CategorySelectorNode>()

        list.forEach { category ->
            nodes.addAll(traverseCategory(null, category))
        }

        return nodes
    }

    // Traverses the category hierarchy into a list
    private fun traverseCategory(parent: CategorySelectorNode?, category: Category): ArrayList<CategorySelectorNode> {
        // Traverses depth-first, listing each node before its children and giving each node its
        // parent's level plus one, with roots at 0. Example: Food{Groceries, Dining{Lunch}} gives
        // Food 0, Groceries 1, Dining 1, Lunch 2. An empty children list takes the else branch and
        // also yields just the node itself.
        if (category.children == null) {
            if (parent != null) {
                val nodeList = ArrayList<CategorySelectorNode>()
                nodeList.add(CategorySelectorNode(category, parent, parent.level + 1))

                return nodeList
            } else {
                val nodeList = ArrayList<CategorySelectorNode>()
                nodeList.add(CategorySelectorNode(category, null, 0))

                return nodeList
            }
        } else {
            val node = CategorySelectorNode(category, parent, if (parent == null) 0 else parent.level + 1)
            val list = ArrayList<CategorySelectorNode>()
            list.add(node)

            category.children.forEach { list.addAll(traverseCategory(node, it)) }

            return list
        }
    }
}
