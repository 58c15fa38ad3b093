/*
 * Names the filters used when loading and displaying transactions.
 */
package com.prinefen.app.data

enum class TransactionDisplayType {
    ALL,
    UNCATEGORISED,
    INCOME,
    UNREVIEWED
}
