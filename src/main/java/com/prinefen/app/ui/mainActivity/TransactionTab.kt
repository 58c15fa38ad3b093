/*
 * Fixed set of transaction tabs, each with an index and title.
 */
package com.prinefen.app.ui.mainActivity

enum class TransactionTab(val position: Int, val title: String) {
    ALL(0, "All"),
    UNCATEGORISED(1, "Uncategorized"),
    INCOME(2, "Income")
}
