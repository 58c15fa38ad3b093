/*
 * Loads a month of events and balances for one user and turns them into the state the calendar
 * view shows: no accounts, data, or an error. fetchEvents works out a date range, requests events,
 * then requests balances inside the events callback, and builds a CalendarViewModel only when both
 * succeed. Balances come from CalendarBalancesInstanceStore when the cache is not being busted and
 * the range falls within the cached dates. lastFetchedDate is shared state, so a forecast cache
 * bust can reload the same date. Every view update passes through updateView, which drops updates
 * once the view is inactive.
 */
package com.prinefen.app.ui.calendar

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.BalancesRepository
import com.prinefen.app.data.repository.EventRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Balance
import com.prinefen.app.data.source.models.Event
import com.prinefen.app.data.source.models.ServerError
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.localDate
import com.prinefen.app.models.midnight
import com.prinefen.app.models.toDate
import com.prinefen.app.models.isSameDayAs
import com.prinefen.app.ui.balancesDetail.BalancesViewModel

import java.util.SortedMap
import java.util.TreeMap

import org.threeten.bp.LocalDate

class CalendarPresenter(private val user: User,
                        private val view: Calendar.View,
                        private val eventRepo: EventRepository = EventRepository(),
                        private val balancesRepo: BalancesRepository = BalancesRepository(),
                        private val accountsRepo: AccountRepository = AccountRepository(),
                        private val calendarBalancesStore: CalendarBalancesInstanceStore = CalendarBalancesInstanceStore()
                       ) : Calendar.Presenter {

    /**
     * Starts as today, so a cache bust before any fetch reloads the current month.
     */
    private var lastFetchedDate: LocalDate = LocalDate.now()

    /**
     * The range runs from the first of the month to eight days past its last day. For a 30-day
     * month it ends on day 8 of the next month, so the next-7-days section is covered even when
     * the selected date is the last day.
     */
    override fun fetchEvents(date: LocalDate, bustCache: Boolean) {
        // Saved before the account check, so a later reload reuses this date even if this call
        // stops early.
        lastFetchedDate = date

        if (!doesUserHaveAccounts()) {
            updateView(Calendar.ViewState.NoAccountsAvailable())
            return
        }

        // Prepare start of date range
        val startDate = date.withDayOfMonth(1)

        // Prepare end of date range
        val endDate = date.withDayOfMonth(date.lengthOfMonth()).plusDays(8) // appending some extra days to the end for the "Next 7 days" section

        //Fetch the data using the above range
        getEvents(startDate, endDate, bustCache) { events ->
            getBalances(startDate, endDate, bustCache) { balances ->
                val viewModel = generateCalendarViewModel(events, balances, date, bustCache)

                // bustCache is passed along, so the view model records whether this data came from
                // a forced reload.
                updateView(Calendar.ViewState.Data(viewModel))
            }
        }
    }

    /**
     * A successful bust reloads the last fetched date; failures are shown as errors.
     */
    override fun bustServerForecastCacheAndReload() {
        // On success, the reload passes bustCache as true, so balances are fetched again rather
        // than read from the store.
        eventRepo.bustServerForecastCache(
            userId = user.id,
            callback = {
                when (it) {
                    is ApiResponse.Success -> fetchEvents(lastFetchedDate, true)
                    is ApiResponse.Failure -> {
                        val exception = it.exception
                        // A ServerError supplies its own error text. Other exceptions fall back to
                        // localizedMessage and then to toString, so the view always gets a
                        // message.
                        if (exception is ServerError) {
                            updateView(Calendar.ViewState.Error(exception.error))
                        } else {
                            updateView(Calendar.ViewState.Error(exception.localizedMessage ?: exception.toString()))
                        }
                    }
                }
            }
        )
    }

    /**
     * The callback runs only on success. On failure the error state is shown and the caller's
     * chain stops there, so no balances are requested.
     */
    private fun getEvents(startDate: LocalDate, endDate: LocalDate, bustCache: Boolean, callback: (List<Event>) -> Unit) {
        eventRepo.getEvents(user.id, startDate, endDate, bustCache) {
            when (it) {
                is ApiResponse.Success -> {
                    callback(it.value)
                }
                is ApiResponse.Failure -> {
                    val exception = it.exception
                    if (exception is ServerError) {
                        updateView(Calendar.ViewState.Error(exception.error))
                    } else {
                        updateView(Calendar.ViewState.Error(exception.localizedMessage ?: exception.toString()))
                    }
                }
            }
        }
    }

    /**
     * Either serves balances from the store or fetches them for the ids of all cached accounts.
     * Failures end with an error state and no callback.
     */
    private fun getBalances(startDate: LocalDate, endDate: LocalDate, bustCache: Boolean, callback: (List<Balance>) -> Unit) {

        // If the cache isn't being busted, and the date range is within what's already cached, we can return cached balances
        if (bustCache.not() && calendarBalancesStore.areDatesBetweenCachedDates(startDate, endDate)) {
            // The caller receives a new ArrayList rather than the store's own list object.
            callback(ArrayList(calendarBalancesStore.balances))
        } else {
            // Otherwise we need to fetch new data
            val accountIds = accountsRepo.getCachedAccounts().map { it.id }
            balancesRepo.getDisplayedAccountsBalanceDataForDates(accountIds, startDate, endDate) {

                when (it) {
                    is ApiResponse.Success -> {
                        // Store in cache for use later
                        val charts = it.value ?: listOf()
                        // A null result has already been turned into an empty list, which is
                        // stored and passed on like any other result.
                        calendarBalancesStore.set(charts)
                        callback(charts)
                    }
                    is ApiResponse.Failure -> {
                        val exception = it.exception
                        if (exception is ServerError) {
                            updateView(Calendar.ViewState.Error(exception.error))
                        } else {
                            updateView(Calendar.ViewState.Error(exception.localizedMessage ?: exception.toString()))
                        }
                    }
                }
            }
        }
    }

    /**
     * Every state change in this class is routed through here.
     */
    private fun updateView(viewState: Calendar.ViewState) {

        // Skip updates when the view is no longer active.
        if (!view.isActive) {
            // A response that arrives after the view becomes inactive is dropped.
            return
        }
        view.viewState = viewState
    }

    private fun doesUserHaveAccounts(): Boolean {
        // Checks only the locally cached accounts; no request is made.
        return accountsRepo.getCachedAccounts().isNotEmpty()
    }

    private fun generateCalendarViewModel(events: List<Event>, balances: List<Balance>, date: LocalDate, bustCache: Boolean): CalendarViewModel {

        val eventViewModelsForDate = sortedMapOf<DateSectionViewData, List<EventViewModel>>()

        // The selected date always gets a section, even when it has no events, because an empty
        // list is still stored under its key.
        eventViewModelsForDate.putAll(extractEventViewModelsForDate(events, date))

        // If the selected date is today's date we will also appended the next 7 days to the calendar
        if (isSameDayAs(date, LocalDate.now()))
            // Sections for the following seven days are merged in only when the selected date is
            // today. The sorted map orders all sections by DateSectionViewData's own ordering.
            eventViewModelsForDate.putAll(extractNext7DaysViewModels(events, date))

        val calendarIndicatorViewModels = generateCalendarIndicatorViewModels(events)

        val balancesViewModel = generateBalancesViewModel(user, balances)

        val accounts = accountsRepo.getCachedAccounts()

        return CalendarViewModel(date, eventViewModelsForDate, calendarIndicatorViewModels, balancesViewModel, accounts, bustCache)
    }

    /**
     * Counts events per day by kind. Transfers count as neutral, amounts above zero as positive,
     * and everything else, including zero, as negative. For example, a day with a transfer, an
     * event of 20.0 and an event of 0.0 gives one of each.
     */
    private fun generateCalendarIndicatorViewModels(events: List<Event>): SortedMap<LocalDate, CalendarIndicatorModel> {
        val calendarDateIndicatorViewModels = TreeMap<LocalDate, CalendarIndicatorModel>()

        events.forEach {
            // Taking the midnight of each event date makes events at different times on the same
            // day share one key.
            val localDate = it.date.midnight.localDate
            val eventModel = EventViewModel(it)

            var indicatorModel = calendarDateIndicatorViewModels[localDate]

            if (indicatorModel == null) {
                // A day seen for the first time starts at zero counts. The model is changed in
                // place and stored back below.
                indicatorModel = CalendarIndicatorModel(0, 0, 0)
            }

            if (eventModel.isTransfer) {
                indicatorModel.neutralCount += 1
            } else if (eventModel.amount > 0.0) {
                indicatorModel.positiveCount += 1
            } else {
                indicatorModel.negativeCount += 1
            }

            calendarDateIndicatorViewModels[localDate] = indicatorModel
        }
        return calendarDateIndicatorViewModels
    }

    private fun generateBalancesViewModel(user: User, balances: List<Balance>): BalancesViewModel {
        return BalancesViewModel(user, balances)
    }

    private fun extractEventViewModelsForDate(events: List<Event>, date: LocalDate): SortedMap<DateSectionViewData, List<EventViewModel>> {

        val eventViewModelsForDate = sortedMapOf<DateSectionViewData, List<EventViewModel>>()

        // Create an EventViewModel for each event on the given date
        val futureEvents = events.filter { isSameDayAs(it.date, date.toDate) }.map { EventViewModel(it) }
        // The list holds the events on the selected date itself, keyed by the date together with
        // its prettified label.
        eventViewModelsForDate[DateSectionViewData(date.toDate, DateHelpers.datePrettifier(date.toDate))] = futureEvents

        return eventViewModelsForDate
    }

    @Suppress("MagicNumber")
    private fun extractNext7DaysViewModels(events: List<Event>, date: LocalDate): SortedMap<DateSectionViewData, List<EventViewModel>> {
        val eventViewModelsForDate = sortedMapOf<DateSectionViewData, List<EventViewModel>>()

        // Add any event between date+1 and date+7 (the upcoming 7 days)
        for (i: Int in 1..7) {
            // Offsets 1 through 7 give the seven days after the selected date. The selected date
            // itself is covered by extractEventViewModelsForDate.
            val upcomingDate = date.plusDays(i.toLong())

            val upcomingEvents = events.filter { isSameDayAs(it.date, upcomingDate.toDate) }.map { EventViewModel(it) }

            // Each of the seven days gets a section, even when its event list is empty.
            eventViewModelsForDate[DateSectionViewData(upcomingDate.toDate, DateHelpers.datePrettifier(upcomingDate.toDate))] = upcomingEvents
        }
        return eventViewModelsForDate
    }
}
