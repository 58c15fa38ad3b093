/*
 * Maps breakdown periods to and from string ids and list positions through one fixed ordered list,
 * so index lookups stay consistent only while that order is unchanged.
 */
package com.prinefen.app.models

/**
 * Helper for looking up breakdown periods.
 */
class BreakdownPeriodHelper {

    companion object {
        val allPeriods: List<BreakdownPeriod> = arrayListOf(
                BreakdownPeriod.Yesterday,
                BreakdownPeriod.ThisWeek,
                BreakdownPeriod.LastWeek,
                BreakdownPeriod.ThisMonth,
                BreakdownPeriod.LastMonth,
                BreakdownPeriod.Last7Days,
                BreakdownPeriod.Last30Days
        )

        /**
         * Return the breakdown period for a given id, defaulting to ThisWeek
         */
        fun getBreakdownForId(id: String): BreakdownPeriod {
            return allPeriods.filter {
                it.id == id
            }.firstOrNull() ?: BreakdownPeriod.ThisWeek
        }

        fun getIndexForPeriod(period: BreakdownPeriod): Int {
            // Compares by id, so a period missing from the list gives -1.
            return allPeriods.map { it.id }.indexOf(period.id)
        }

        fun getPeriodForIndex(index: Int): BreakdownPeriod {
            // Valid indexes are 0 to 6; any other index throws IndexOutOfBoundsException.
            return allPeriods[index]
        }
    }
}
