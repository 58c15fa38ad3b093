/*
 * Flattens a category tree into a depth-first, pre-order list of nodes. Each node holds its
 * ancestors, from the root down, and every descendant below it, not only its direct children. The
 * generator starts only from categories whose parentId is null and reaches every deeper category
 * through its children list.
 */
package com.prinefen.app.models

import com.prinefen.app.data.source.models.Category

class CategoryNodeGenerator {
	fun generateNodes(categories: List<Category>): List<CategoryNode> {
		val nodes: MutableList<CategoryNode> = mutableListOf()

		categories.filter { it.parentId == null }.forEach { root ->
			nodes.addAll(generateNodesForRoot(root))
		}

		return nodes
	}

	private fun generateNodesForRoot(root: Category): List<CategoryNode>  {
		if (root.children == null) {
			return arrayListOf(CategoryNode(root, null, null))
		} else {
			val children: MutableList<CategoryNode> = mutableListOf()

			root.children.forEach {
				children.addAll(traverseChildren(it, arrayListOf(root)))
			}

			// For a root R with a child C and grandchild G, this returns [R(children [C, G]),
			// C(path [R], children [G]), G(path [R, C])].
			return listOf(CategoryNode(root, null, children)) + children
		}
	}

	private fun traverseChildren(child: Category, parents: List<Category>): List<CategoryNode> {
		if (child.children == null) {
			return arrayListOf(CategoryNode(child, parents, null))
		} else {
			val children: MutableList<CategoryNode> = mutableListOf()

			child.children.forEach { grandchild ->
				children.addAll(traverseChildren(grandchild, parents.plus(child)))
			}

			return listOf(CategoryNode(child, parents, children)) + children
		}
	}
}
