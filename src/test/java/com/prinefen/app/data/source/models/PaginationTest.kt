package com.prinefen.app.data.source.models

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class PaginationTest {

    @Test
    fun thePageThatReachesTheTotalEndsPaging() {
        // 65 items, 30 a page: pages 1 and 2 ask for the next page, page 3 is the last.
        val first = Pagination(1, 65, 30, listOf("a"))
        assertFalse(first.isEnd)
        assertEquals(2, first.nextPage)
        assertEquals(hashMapOf<String, Any>("page" to 2), first.newParameters())

        val last = Pagination(3, 65, 30, listOf("b"))
        assertTrue(last.isEnd)
        assertNull(last.nextPage)
        assertNull(last.newParameters())

        // An exact fit ends on its own page, and an empty list ends at once.
        assertTrue(Pagination(2, 60, 30, listOf("c")).isEnd)
        assertTrue(Pagination(1, 0, 30, emptyList<String>()).isEnd)
    }
}
