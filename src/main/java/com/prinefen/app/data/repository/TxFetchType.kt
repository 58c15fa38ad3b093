/*
 * Enumerates three fetch kinds, RESET, CACHED and NEXT_PAGE, which carry no data of their own.
 */
package com.prinefen.app.data.repository

enum class TxFetchType() {
    RESET,
    CACHED,
    NEXT_PAGE,
}
