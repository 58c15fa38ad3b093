/*
 * Keeps an in-memory, app-wide cache of events together with the date range they cover. `set`
 * replaces both the events and the range, while the bulk `add` merges in only events not already
 * held, widens the range, and can drop about a month from one end once the cache is large. Callers
 * can use `areDatesBetweenCachedDates` to check whether a requested range is already cached, then
 * read it with `getEventsBetweenDates`. `clear` empties both the list and the range.
 */
package com.prinefen.app.data.store.localStores

import com.prinefen.app.data.source.models.Event
import com.prinefen.app.data.store.DataStore
import com.prinefen.app.models.getLocalDate
import com.prinefen.app.models.isSameDayAs
import org.threeten.bp.LocalDate

object EventStore : DataStore {

    /**
     * Shared backing list; `getAll` hands out this same list object rather than a copy.
     */
    private var events = mutableListOf<Event>()
    private var cachedStartDate: LocalDate? = null
    private var cachedEndDate: LocalDate? = null
    /**
     * Culling starts once 500 or more events are held, because the cull returns early only below
     * this count.
     */
    private const val maxNumberOfEventsBeforeCull = 500

    fun getAll(): List<Event> {
        return events
    }

    fun set(events: List<Event>, startDate: LocalDate, endDate: LocalDate) {
        // `toMutableList` builds a new list, so later adds here do not change the caller's list.
        EventStore.events = events.toMutableList()
        setCachedDates(startDate, endDate)
    }

    /**
     * Incoming events are checked only against stored ones, so repeats inside the incoming list
     * are all kept; culling gets the full incoming list because it picks the end to trim from
     * their dates.
     */
    fun add(events: List<Event>, startDate: LocalDate, endDate: LocalDate, allowCulling: Boolean) {
        val uniqueFetchedEvents = checkAndRemoveDuplicates(events)
        EventStore.events.addAll(uniqueFetchedEvents)
        // The range only grows here: cached Mar 1–Apr 30 plus a fetch of Feb 1–Feb 28 gives Feb
        // 1–Apr 30.
        updateCachedDateRange(startDate, endDate)
        if (allowCulling) {
            cullCachedEventsIfRequired(events)
        }
    }

    fun add(event: Event) {
        events.add(event)
    }

    fun replace(event: Event) {
        // Matches on id and uses the first event with that id.
        val index = events.map { it.id }.indexOf(event.id)
        events[index] = event
    }

    fun delete(eventId: String) {
        val index = events.map { it.id }.indexOf(eventId)
        events.removeAt(index)
    }

    fun getEventsBetweenDates(startDate: LocalDate, endDate: LocalDate): List<Event> {
        // Both ends are inclusive by calendar day: with a range of Jan 1–Jan 31, events on Jan 1
        // and Jan 31 are both returned.
        return events.filter {
            (it.date.getLocalDate().isSameDayAs(startDate) || it.date.getLocalDate().isAfter(startDate)) &&
                    (it.date.getLocalDate().isSameDayAs(endDate) || it.date.getLocalDate().isBefore(endDate))
        }
    }

    fun get(eventId: String): Event? {
        return events.firstOrNull { it.id == eventId }
    }

    fun areDatesBetweenCachedDates(startDate: LocalDate, endDate: LocalDate): Boolean {
        // With Jan 1–Jun 30 cached, Feb 1–Jun 30 gives true, while Dec 31–Jan 5 gives false.
        return if (cachedStartDate == null || cachedEndDate == null) {
            // No dates cached
            false
        } else {
            return (startDate.isSameDayAs(cachedStartDate!!) || startDate.isAfter(cachedStartDate))
                    && (endDate.isSameDayAs(cachedEndDate!!) || endDate.isBefore(cachedEndDate))
        }
    }

    private fun setCachedDates(startDate: LocalDate, endDate: LocalDate) {
        cachedStartDate = startDate
        cachedEndDate = endDate
    }

    private fun updateCachedDateRange(startDate: LocalDate, endDate: LocalDate) {
        // A null bound means nothing is cached yet, so the incoming bound is taken as it is.
        if (cachedStartDate == null || startDate.isBefore(cachedStartDate)) {
            cachedStartDate = startDate
        }

        if (cachedEndDate == null || endDate.isAfter(cachedEndDate)) {
            cachedEndDate = endDate
        }
    }

    private fun checkAndRemoveDuplicates(events: List<Event>): List<Event> {
        val uniqueEvents = mutableListOf<Event>()
        events.forEach { event ->
            if (!EventStore.events.contains(event)) {
                uniqueEvents += event
            }
        }
        return uniqueEvents
    }

    // Drops roughly a month of cached events from the end opposite to where the new events were added
    private fun cullCachedEventsIfRequired(
        newEvents: List<Event>,
        eventCountThreshold: Int = maxNumberOfEventsBeforeCull
    ) {
        val currentStartDate = cachedStartDate
        val currentEndDate = cachedEndDate
        val numberOfCachedEvents = events.size
        // Skips the cull when fewer events than the threshold are held or no range is cached.
        if (numberOfCachedEvents < eventCountThreshold || currentStartDate == null || currentEndDate == null) {
            return
        }
        // Nothing is culled when newEvents is empty.
        val mostRecentDateInListOfNewEvents = newEvents.maxByOrNull { it.date }?.date?.getLocalDate() ?: return
        if (mostRecentDateInListOfNewEvents.isSameDayAs(currentEndDate)) {
            // With Jan 1–Jun 30 cached and new events reaching Jun 30, events from Jan 1 to Jan 31
            // go and the start becomes Feb 1.
            val newStartDate = currentStartDate.plusMonths(1)
            val oneMonthOfEventsApproxAtCurrentStartDate = getEventsBetweenDates(currentStartDate, newStartDate.minusDays(1))
            // Each event is removed by id.
            oneMonthOfEventsApproxAtCurrentStartDate.forEach { delete(it.id) }
            cachedStartDate = newStartDate
        } else if (newEvents.minByOrNull { it.date }!!.date.getLocalDate().isSameDayAs(currentStartDate)) {
            val newEndDate = currentEndDate.minusMonths(1)
            val oneMonthOfEventsApproxAtCurrentEndDate = getEventsBetweenDates(newEndDate.plusDays(1), currentEndDate)
            oneMonthOfEventsApproxAtCurrentEndDate.forEach { delete(it.id) }
            cachedEndDate = newEndDate
        }
    }

    override fun clear() {
        events.clear()
        // With the range unset, the next bulk add takes its dates as they are, and
        // `areDatesBetweenCachedDates` returns false until then.
        cachedStartDate = null
        cachedEndDate = null
    }

}
