/*
 * Loads, caches and changes calendar events through a remote data source, and reports every result
 * through an ApiResponse callback instead of a return value. The two range readers first check
 * EventStore. On a miss they walk the server's pages one request at a time, gathering items until
 * a page reports its end. They write the full list to the store before handing it back. Every
 * method maps the server's Result.Ok, Result.Error and Result.Exception to Success or Failure in
 * the same way, and the store plus cachedScenarioId decide whether a later range read can skip the
 * network.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Event
import com.prinefen.app.data.source.models.EventRepeatType
import com.prinefen.app.data.source.models.EventUpdateBehaviour
import com.prinefen.app.data.source.models.Pagination
import com.prinefen.app.data.store.localStores.EventStore
import com.prinefen.app.models.getToDate
import org.threeten.bp.LocalDate

/**
 * EventStore is passed as a value, so it is an object. Every repository built with the defaults
 * therefore shares one store, while each instance keeps its own cachedScenarioId. Tests can pass
 * their own data source and store.
 */
class EventRepository(private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource(),
                      private val eventStore: EventStore = EventStore) {

    // Scenario whose events this repository last wrote to the store, or null if unknown.
    private var cachedScenarioId: Int? = null

    /**
     * The callback runs exactly once, with one of three results: the stored events, the full
     * fetched list, or the first Failure met while paging. With bustCache true the server is
     * always asked, even when the range is cached.
     */
    fun getEventsForScenario(scenarioId: Int, startDate: LocalDate, endDate: LocalDate, bustCache: Boolean, callback: (ApiResponse<List<Event>>) -> Unit) {
        // Serve from the store only when the whole start..end range is already cached for this
        // scenario and no refresh was asked for. Otherwise every page is fetched again from the server.
        if (!bustCache && cachedScenarioId == scenarioId && eventStore.areDatesBetweenCachedDates(startDate, endDate)) {
            callback(ApiResponse.Success(eventStore.getEventsBetweenDates(startDate, endDate)))
            return
        }

        // Each call asks getPaginatedEvents for the page after gottenSoFar, or page 1 when it is
        // null, then calls itself again from inside the response callback until a page reports
        // isEnd. For example, pages of 100, 100 and 50 events make three requests and one callback
        // with 250 items. A Failure on any page ends the chain with that failure. Items gathered
        // so far are dropped and the store is not written.
        fun fetchEventsUntilPaginationFinished(
                scenarioId: Int,
                startDate: LocalDate,
                endDate: LocalDate,
                previousItems: List<Event>,
                gottenSoFar: Pagination<Event>?,
                callback: (ApiResponse<List<Event>>) -> Unit) {

            // A fresh list per step keeps the list passed in unchanged.
            val previousItemsPlusNewItems = ArrayList(previousItems)
            getPaginatedEvents(scenarioId, startDate, endDate, gottenSoFar) { result ->
                when (result) {
                    is ApiResponse.Success -> {
                        previousItemsPlusNewItems.addAll(result.value.items)
                        // isEnd is read from the Pagination built in getPaginatedEvents.
                        if (result.value.isEnd) {
                            callback(ApiResponse.Success(previousItemsPlusNewItems))
                        } else {
                            fetchEventsUntilPaginationFinished(
                                    scenarioId,
                                    startDate,
                                    endDate,
                                    //A newly created list, copy of the previous list with the new items as well
                                    previousItemsPlusNewItems,
                                    result.value,
                                    callback)
                        }
                    }
                    is ApiResponse.Failure -> callback(result)
                }

            }
        }

        // Starting with an empty list and a null pagination makes the first request ask for page
        // 1.
        fetchEventsUntilPaginationFinished(scenarioId, startDate, endDate, mutableListOf(), null) { result ->
            when (result) {
                is ApiResponse.Success -> {
                    // With bustCache or a different scenario, set replaces the stored events for
                    // this range. Otherwise the fetched events are merged in with add. The store is
                    // written before the callback runs, so the callback already sees the new data.
                    if (bustCache || cachedScenarioId != scenarioId) {
                        eventStore.set(result.value, startDate, endDate)
                    } else {
                        eventStore.add(result.value, startDate, endDate, true)
                    }
                    // Set only after the store write, so a failed fetch never marks this scenario
                    // as cached.
                    cachedScenarioId = scenarioId
                    callback(result)
                }
                is ApiResponse.Failure -> callback(result)
            }
        }
    }

    /**
     * Turns an optional previous page into one page request for the date range and wraps the reply
     * in a Pagination. Its header handling matches getPaginatedEvents, with scenarioId sent as the
     * first argument of getEvents.
     */
    private fun getPaginatedEventsForScenario(scenarioId: Int, startDate: LocalDate, endDate: LocalDate, pagination: Pagination<Event>?, callback: (ApiResponse<Pagination<Event>>) -> Unit) {
        val startDateStr = getToDate(startDate)
        val endDateStr = getToDate(endDate)

        // A null pagination means this is the first request.
        val pageToGet = pagination?.nextPage ?: 1
        prineFenRemoteData.getEvents(scenarioId, startDateStr, endDateStr, pageToGet) { result ->
            when (result) {
                is Result.Ok -> {
                    val headers = result.response.headers

                    // Both pagination headers must be present. A reply missing either one becomes
                    // a Failure even when it carries events, and that Failure ends the page walk.
                    if (headers["Total"] != null && headers["Per-Page"] != null) {
                        val currentPage = pagination?.nextPage ?: 1
                        val total = headers["Total"]?.toInt() ?: result.value.size
                        val perPage = headers["Per-Page"]?.toInt() ?: 100
                        callback(ApiResponse.Success(Pagination(
                                currentPage, total, perPage, result.value)))
                    } else {
                        callback(ApiResponse.Failure(Exception("Headers 'Total' and 'Per-Page' were null")))
                    }
                }
                is Result.Error -> {
                    // For HTTP error replies, ErrorUtils builds the error from the failed
                    // response. A Result.Exception is passed on as it is.
                    val error = ErrorUtils.parseError(result.exception.response())
                    callback(ApiResponse.Failure(error))
                }
                is Result.Exception -> callback(ApiResponse.Failure(result.exception))
            }
        }
    }

    /**
     * Follows the same cache-then-page-walk shape as getEventsForScenario, keyed by user. Its
     * cache check looks only at the date range, not at cachedScenarioId, so any range already in
     * the store is served whichever call filled it.
     */
    fun getEvents(userId: Int, startDate: LocalDate, endDate: LocalDate, bustCache: Boolean, callback: (ApiResponse<List<Event>>) -> Unit) {
        if (!bustCache && eventStore.areDatesBetweenCachedDates(startDate, endDate)) {
            callback(ApiResponse.Success(eventStore.getEventsBetweenDates(startDate, endDate)))
            return
        }

        // Works like the helper in getEventsForScenario: pages are requested one after another
        // from inside each response callback until isEnd, and the first Failure ends the walk
        // without touching the store.
        fun fetchEventsUntilPaginationFinished(
                userId: Int,
                startDate: LocalDate,
                endDate: LocalDate,
                previousItems: List<Event>,
                gottenSoFar: Pagination<Event>?,
                callback: (ApiResponse<List<Event>>) -> Unit) {

            val previousItemsPlusNewItems = ArrayList(previousItems)
            getPaginatedEvents(userId, startDate, endDate, gottenSoFar) { result ->
                when (result) {
                    is ApiResponse.Success -> {
                        previousItemsPlusNewItems.addAll(result.value.items)
                        if (result.value.isEnd) {
                            callback(ApiResponse.Success(previousItemsPlusNewItems))
                        } else {
                            fetchEventsUntilPaginationFinished(
                                    userId, 
                                    startDate, 
                                    endDate, 
                                    //A newly created list, copy of the previous list with the new items as well
                                    previousItemsPlusNewItems, 
                                    result.value, 
                                    callback)
                        }
                    }
                    is ApiResponse.Failure -> callback(result)
                }

            }
        }

        // The empty list and null pagination start the walk at page 1.
        fetchEventsUntilPaginationFinished(userId, startDate, endDate, mutableListOf(), null) { result ->
            when (result) {
                is ApiResponse.Success -> {
                    // Clearing the marker makes the next getEventsForScenario call fail its cache
                    // check. On success, that call then replaces the range with set instead of
                    // merging into these user-level events.
                    cachedScenarioId = null
                    // Without bustCache the fetched events are merged into the range with add.
                    // With it, they replace what the store held for the range.
                    if (bustCache) {
                        eventStore.set(result.value, startDate, endDate)
                    } else {
                        eventStore.add(result.value, startDate, endDate, true)
                    }
                    callback(result)
                }
                is ApiResponse.Failure -> callback(result)
            }
        }
    }

    /**
     * The page asked for is pagination.nextPage, or 1 when pagination is null. For example, on the
     * first request a reply with Total "250" and Per-Page "100" yields Pagination(1, 250, 100,
     * items). The next request then uses whatever nextPage that Pagination reports.
     */
    private fun getPaginatedEvents(userId: Int, startDate: LocalDate, endDate: LocalDate, pagination: Pagination<Event>?, callback: (ApiResponse<Pagination<Event>>) -> Unit) {
        val startDateStr = getToDate(startDate)
        val endDateStr = getToDate(endDate)

        val pageToGet = pagination?.nextPage ?: 1
        prineFenRemoteData.getEvents(userId, startDateStr, endDateStr, pageToGet) { result ->
            when (result) {
                is Result.Ok -> {
                    val headers = result.response.headers

                    if (headers["Total"] != null && headers["Per-Page"] != null) {
                        // currentPage is the page just requested, so it always equals pageToGet.
                        val currentPage = pagination?.nextPage ?: 1
                        val total = headers["Total"]?.toInt() ?: result.value.size
                        val perPage = headers["Per-Page"]?.toInt() ?: 100
                        callback(ApiResponse.Success(Pagination(
                                currentPage, total, perPage, result.value)))
                    } else {
                        callback(ApiResponse.Failure(Exception("Headers 'Total' and 'Per-Page' were null")))
                    }
                }
                is Result.Error -> {
                    val error = ErrorUtils.parseError(result.exception.response())
                    callback(ApiResponse.Failure(error))
                }
                is Result.Exception -> callback(ApiResponse.Failure(result.exception))
            }
        }
    }

    /**
     * A cached event is returned without a request unless bustCache is true. A miss or a forced
     * refresh fetches the event and stores it.
     */
    fun getEvent(eventId: String, bustCache: Boolean, callback: (ApiResponse<Event>) -> Unit) {
        if (!bustCache && eventStore.get(eventId) != null) {
            // The !! relies on the get just above having returned non-null for the same id.
            callback(ApiResponse.Success(eventStore.get(eventId)!!))
            return
        }

        prineFenRemoteData.getEvent(eventId) { result ->
            when (result) {
                is Result.Ok -> {
                    // The stored copy is replaced before the callback runs, so the caller already
                    // sees the fresh event through the store.
                    eventStore.replace(result.value)
                    callback(ApiResponse.Success(result.value))
                }
                is Result.Error -> {
                    val error = ErrorUtils.parseError(result.exception.response())
                    callback(ApiResponse.Failure(error))
                }
                is Result.Exception -> callback(ApiResponse.Failure(result.exception))
            }
        }
    }

    /**
     * The date is formatted with getToDate, as in the range reads. Success carries null, and the
     * store is not touched. A cached range therefore shows the new event only after a fetch that
     * bypasses the cache.
     */
    fun createEvent(scenarioId: Int, categoryId: Int, date: LocalDate, note: String?, amount: Double, repeatType: EventRepeatType, repeatInterval: Int?, callback: (ApiResponse<String?>) -> Unit) {
        prineFenRemoteData.createEvent(
                scenarioId,
                categoryId,
                getToDate(date),
                note,
                amount,
                repeatType,
                repeatInterval
        ) { result ->
            when (result) {
                is Result.Ok -> callback(ApiResponse.Success(null))
                is Result.Error -> {
                    val error = ErrorUtils.parseError(result.exception.response())
                    callback(ApiResponse.Failure(error))
                }
                is Result.Exception -> callback(ApiResponse.Failure(result.exception))
            }
        }
    }

    /**
     * The server's value is passed through on success. The store is left as it was, so a cached
     * copy of this event keeps its old fields until it is fetched again.
     */
    fun updateEvent(eventId: String, behaviour: EventUpdateBehaviour, amount: Double, note: String?, repeatType: EventRepeatType?, repeatInterval: Int?, callback: (ApiResponse<String?>) -> Unit) {
        prineFenRemoteData.updateEvent(
                eventId,
                behaviour,
                amount,
                note,
                repeatType,
                repeatInterval
        ) { result ->
            when (result) {
                is Result.Ok -> callback(ApiResponse.Success(result.value))
                is Result.Error -> {
                    val error = ErrorUtils.parseError(result.exception.response())
                    callback(ApiResponse.Failure(error))
                }
                is Result.Exception -> callback(ApiResponse.Failure(result.exception))
            }
        }
    }

    fun deleteEvent(eventId: String, behaviour: EventUpdateBehaviour, callback: (ApiResponse<String?>) -> Unit) {
        prineFenRemoteData.deleteEvent(
                eventId,
                behaviour
        ) { result ->
            when (result) {
                is Result.Ok -> {
                    // The local copy is removed only after the server confirms. On any failure the
                    // cached event stays in the store.
                    eventStore.delete(eventId)
                    callback(ApiResponse.Success(result.value))
                }
                is Result.Error -> {
                    val error = ErrorUtils.parseError(result.exception.response())
                    callback(ApiResponse.Failure(error))
                }
                is Result.Exception -> callback(ApiResponse.Failure(result.exception))
            }
        }
    }

    /**
     * Only the server is asked to drop its forecast cache for the user. The local EventStore and
     * cachedScenarioId are left unchanged.
     */
    fun bustServerForecastCache(userId: Int, callback: (ApiResponse<Boolean>) -> Unit) {
        prineFenRemoteData.bustForecastCache(userId) { result ->
            when (result) {
                is Result.Ok -> callback(ApiResponse.Success(result.value))
                is Result.Error -> {
                    val error = ErrorUtils.parseError(result.exception.response())
                    callback(ApiResponse.Failure(error))
                }
                is Result.Exception -> callback(ApiResponse.Failure(result.exception))
            }
        }
    }

}
