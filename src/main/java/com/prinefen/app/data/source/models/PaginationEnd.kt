package com.prinefen.app.data.source.models

/**
 * Reported in place of a server error when the last page has already been fetched.
 */
object PaginationEnd : Throwable("Pagination reached the end")
