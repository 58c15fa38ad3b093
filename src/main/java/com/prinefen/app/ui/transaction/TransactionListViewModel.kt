/*
 * Shared contract for list view models: each one carries its display type.
 */
package com.prinefen.app.ui.transaction

import com.prinefen.app.data.TransactionDisplayType

interface TransactionListViewModel {
    val displayType: TransactionDisplayType
}
