package com.prinefen.app.data.source.models

/**
 * One fetched page: its number, the server's Total and Per-Page headers, and its items.
 */
data class Pagination<T>(
    val page: Int,
    val total: Int,
    val perPage: Int,
    val items: List<T>
) {
    /**
     * The last page is the one whose end reaches the total.
     */
    val isEnd: Boolean get() = page * perPage >= total

    val nextPage: Int? get() = if (isEnd) null else page + 1

    /**
     * The query parameters that ask for the next page; null at the end.
     */
    fun newParameters(): HashMap<String, Any>? = nextPage?.let { hashMapOf<String, Any>("page" to it) }
}
