/*
 * List item with fixed view type 7 whose text reports a count of new transactions.
 */
package com.prinefen.app.models

import com.prinefen.app.adapters.ListItem

data class NewTxHeaderViewData(val count: Int): ListItem {

    override val viewType: Int
        get() = 7

    val detail: String
        get() {
            var message = "$count new transaction"
            // Only counts above 1 get the plural, so 0 reads "0 new transaction".
            if (count > 1) {
                message += "s"
            }
            return message
        }

}
