/*
 * Groups four lists of transaction pagination pages, one for each of all, uncategorised, income
 * and unreviewed. Each list starts empty, and each can be reassigned because all four are `var`.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.Pagination
import com.prinefen.app.data.source.models.Transaction

data class PaginationFeeds(
    var allPagination: ArrayList<Pagination<Transaction>> = ArrayList(),
    var uncategorisedPagination: ArrayList<Pagination<Transaction>> = ArrayList(),
    var incomePagination: ArrayList<Pagination<Transaction>> = ArrayList(),
    var unreviewedPagination: ArrayList<Pagination<Transaction>> = ArrayList()
)
