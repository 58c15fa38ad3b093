/*
 * Defines the contract for rows in the sectioned adapters: each row reports an Int viewType, and
 * the adapter uses it to pick the delegate that creates and binds the row. The companion constants
 * are those view type keys. They must stay distinct, because a delegate put under a key that is
 * already used replaces the earlier one in the adapter's SparseArrayCompat.
 */
package com.prinefen.app.adapters

interface ListItem {

    companion object {
        const val BASIC_HEADER = 0
        const val ACCOUNT = 1
        const val LOADING = 2
        const val EMPTY = 3
        const val TRANSACTION = 4
        const val CATEGORY_HEADER = 5
        const val CATEGORY = 6
        const val NEW_TX_HEADER = 7
        const val BUDGET = 8
        const val BUDGET_SUMMARY = 9
        const val BUDGET_FAVORITE = 10

        const val BUDGET_DETAIL_HEADER_PARENT_ITEM = 11
        const val BUDGET_DETAIL_HEADER_CHILD_ITEM = 12
        const val LEGACY_BANK_FEED_HEADER_ITEM = 13
        const val LEGACY_BANK_FEED_LIST_ITEM = 14
        const val CURRENCY = 15
        const val ACCOUNT_TYPE = 16
        const val ACCOUNT_EDITING = 17
        const val ATTACHMENT = 18
        const val EVENT = 19
        const val BALANCE = 20
        const val BALANCE_SETTING = 21

        const val NET_WORTH_DETAIL = 51
        const val NET_WORTH_TOTAL = 50
        const val BUDGET_DETAIL_GET_TRENDS_ITEM = 22
        const val DATA_FEED_HEADER_ITEM = 23
        const val DATA_FEED_LIST_ITEM = 24

        const val CHAT_USER = 60
        const val CHAT_USER_ACTION = 61
        const val CHAT_BOT = 62
        const val CHAT_LOADER = 63
    }

    /**
     * Must match a key registered in the adapter's delegates, or creating the view holder throws.
     */
    val viewType: Int

}
