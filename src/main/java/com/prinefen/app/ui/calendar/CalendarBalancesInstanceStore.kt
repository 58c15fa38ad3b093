/*
 * Keeps the latest balances list and the date range that all of their series cover. Callers can
 * then ask whether a requested range already lies inside that cached range.
 */
package com.prinefen.app.ui.calendar

import com.prinefen.app.data.source.models.Balance
import com.prinefen.app.models.getLocalDate
import com.prinefen.app.models.getToDate
import com.prinefen.app.models.isSameDayAs
import java.util.ArrayList
import org.threeten.bp.LocalDate

class CalendarBalancesInstanceStore {

    var balances: List<Balance> = arrayListOf()
        private set

    private var cachedStartDate: LocalDate? = null
    private var cachedEndDate: LocalDate? = null

    /**
     * The list is copied before storing. The loop then narrows the range to the intersection,
     * keeping the latest minimum and the earliest maximum. For series spanning Jan 1–Jan 31 and
     * Jan 5–Feb 10, the result is Jan 5 to Jan 31.
     */
    fun set(balances: List<Balance>) {
        this.balances = ArrayList(balances)

        var startDate: LocalDate? = null
        var endDate: LocalDate? = null
        // Narrow the cached range to the dates covered by every balance
        for (balance in balances) {
            val minDate = balance.balanceData.seriesData.keys.minOrNull()
            val maxDate = balance.balanceData.seriesData.keys.maxOrNull()

            // A balance with no series keys clears the whole range. An empty balances list also
            // leaves both dates null. In either case areDatesBetweenCachedDates returns false.
            if (minDate == null || maxDate == null) {
                startDate = null
                endDate = null
                break
            }

            if (startDate == null || !minDate.before(startDate.getToDate())) {
                startDate = minDate.getLocalDate()
            }
            if (endDate == null || !maxDate.after(endDate.getToDate())) {
                endDate = maxDate.getLocalDate()
            }
        }

        cachedStartDate = startDate
        cachedEndDate = endDate
    }

    /**
     * Returns false while no range is cached.
     */
    fun areDatesBetweenCachedDates(startDate: LocalDate, endDate: LocalDate): Boolean {
        val cachedStartDate = cachedStartDate ?: return false
        val cachedEndDate = cachedEndDate ?: return false
        // Inclusive on both ends, so a request exactly matching the cached start and end counts as
        // inside.
        return (startDate.isSameDayAs(cachedStartDate) || startDate.isAfter(cachedStartDate)) &&
            (endDate.isSameDayAs(cachedEndDate) || endDate.isBefore(cachedEndDate))
    }

}
