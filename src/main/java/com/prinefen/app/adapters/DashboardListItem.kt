/*
 * Collects the Int codes that dashboard list items report through viewType, kept in the companion
 * so callers can write DashboardListItem.DASHBOARD_EDIT. Every value is distinct, and none equals
 * the 2, 23 or 24 that DataFeedAdapter registers for its own rows.
 */
package com.prinefen.app.adapters

interface DashboardListItem : ListItem {
    override val viewType: Int

    companion object {
        const val DASHBOARD_DATE = 100
        const val DASHBOARD_EDIT = 101
        const val DASHBOARD_ACOOUNTS = 200
        const val DASHBOARD_CATEGORISE = 300
        const val DASHBOARD_UNREVIEWED = 400
        const val DASHBOARD_BUDGETS = 500
        const val DASHBOARD_FAVORITE_BUDGETS = 1400
        const val DASHBOARD_BALANCES = 1500
        const val DASHBOARD_NET_WORTH = 600
        const val DASHBOARD_SPENDING_BREAKDOWN = 700
        const val DASHBOARD_SEARCH = 800
        const val DASHBOARD_LEGACY_BANK_FEED = 900
        const val DASHBOARD_ADD_MANUAL_TX = 1000
        const val DASHBOARD_RECENT_TXS = 1100
        const val DASHBOARD_ATTACHMENT_UPLOAD = 1200
        const val DASHBOARD_ATTACHMENT_INBOX = 1300
        const val DASHBOARD_TELL_A_FRIEND = 1600
    }
}
