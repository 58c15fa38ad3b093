/*
 * Checks that CategoryNodeGenerator turns a category tree into a flat list of nodes in depth-first
 * order. Only categories without a parent start a tree. Each node carries its ancestors as
 * parentPath, and its descendants as children.
 */
package com.prinefen.app.models

import com.prinefen.app.data.source.models.Category
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.util.Date

class CategoryNodeGeneratorTest {

    /**
     * The name is "c" followed by the id, and both timestamps are Date(0).
     */
    private fun category(id: Int, parentId: Int? = null, children: List<Category>? = null) =
        Category(id, "c$id", null, false, false, children, parentId, Date(0), Date(0), null)

    @Test
    fun rootsStartTreesAndDescendantsFollowDepthFirstWithTheirPath() {
        val grandchild = category(3, parentId = 2)
        val child = category(2, parentId = 1, children = listOf(grandchild))
        val root = category(1, children = listOf(child))
        val lone = category(4)

        // The child also appears in the input list, but only roots start a tree.
        val nodes = CategoryNodeGenerator().generateNodes(listOf(root, child, lone))

        // Root 1, its descendants 2 and 3, then the lone root 4; the child passed in directly is
        // not repeated.
        assertEquals(listOf(1, 2, 3, 4), nodes.map { it.category.id })
        assertNull(nodes[0].parentPath)
        // A root's children holds its whole subtree flattened, so the grandchild is listed as
        // well.
        assertEquals(listOf(2, 3), nodes[0].children!!.map { it.category.id })
        assertEquals(listOf(1), nodes[1].parentPath!!.map { it.id })
        assertEquals(listOf(1, 2), nodes[2].parentPath!!.map { it.id })
        // A category without children, like the grandchild or a lone root, gets null rather than
        // an empty list.
        assertNull(nodes[2].children)
        assertNull(nodes[3].children)
    }
}
