/*
 * Holds everything the calendar view renders for one selected date: sorted day sections, per-day
 * indicator counts, balances, cached accounts, and whether the data came from a forced reload.
 */
package com.prinefen.app.ui.calendar

import com.prinefen.app.data.source.models.Account
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.ui.balancesDetail.BalancesViewModel

import java.util.SortedMap

import org.threeten.bp.LocalDate

data class CalendarViewModel(
        val date: LocalDate,
        val eventViewModels: SortedMap<DateSectionViewData, List<EventViewModel>>,
        val calendarIndicatorModels: SortedMap<LocalDate, CalendarIndicatorModel>,
        val balancesViewModel: BalancesViewModel,
        val allAccounts: List<Account>,
        val isCacheBusted: Boolean)
