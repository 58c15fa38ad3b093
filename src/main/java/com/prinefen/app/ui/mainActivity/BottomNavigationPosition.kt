/*
 * Pairs each bottom-navigation tab with its zero-based position and its menu item id; positions
 * follow declaration order.
 */
package com.prinefen.app.ui.mainActivity

import com.prinefen.app.R

enum class BottomNavigationPosition(val position: Int, val id: Int) {
    HOME(position = 0, id = R.id.navigation_home),
    TRANSACTIONS(position = 1, id = R.id.navigation_transactions),
    CALENDAR(position = 2, id = R.id.navigation_calendar),
    BUDGET(position = 3, id = R.id.navigation_budget)
}
