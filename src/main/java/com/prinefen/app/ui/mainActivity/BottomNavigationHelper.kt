/*
 * Maps a bottom-navigation menu item id back to its BottomNavigationPosition entry by comparing it
 * with each entry's id in turn.
 */
package com.prinefen.app.ui.mainActivity

object BottomNavigationHelper {
    /**
     * Any id other than HOME, TRANSACTIONS, BUDGET or CALENDAR resolves to HOME.
     */
    fun findPositionById(id: Int): BottomNavigationPosition {
        // If two entries shared an id, the earlier check would win, so ids must stay distinct.
        if (id == BottomNavigationPosition.HOME.id) {
            return BottomNavigationPosition.HOME
        } else if (id == BottomNavigationPosition.TRANSACTIONS.id) {
            return BottomNavigationPosition.TRANSACTIONS
        } else if (id == BottomNavigationPosition.BUDGET.id) {
            return BottomNavigationPosition.BUDGET
        } else if (id == BottomNavigationPosition.CALENDAR.id) {
            return BottomNavigationPosition.CALENDAR
        } else {
            return BottomNavigationPosition.HOME
        }
    }
}
