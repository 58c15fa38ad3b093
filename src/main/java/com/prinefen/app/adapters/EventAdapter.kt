/*
 * Flattens a date-sorted map of event sections into the flat row list that a sectioned
 * RecyclerView adapter displays. updateItems replaces the stored map and builds rows through
 * consolidatedList. It then puts the optional header first, adds a "No events" row after every
 * empty section and refreshes the whole list.
 */
package com.prinefen.app.adapters

import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.dateByAddingDays
import com.prinefen.app.models.isSameDayAs
import com.prinefen.app.router.Route
import com.prinefen.app.ui.calendar.EventViewModel

import java.util.Date
import java.util.SortedMap

class EventAdapter(clickListener: OnItemClickListener) : SectionedViewAdapter<DateSectionViewData, EventViewModel>(
	EventDelegateAdapter(clickListener),
	19) {
	
	// View type 3 shows the "No events" placeholder for an empty section
	private val emptyItem = object : ListItem {
		override val viewType get() = 3
		
	}
	private val next7DaysItem = object : SectionItem {
		override val sectionTitle get() = "Next 7 days"
		override val viewType get() = 0
	}

	init {
		delegateAdapters.put(3,
			GenericTextDelegateAdapter("No events")
		)
	}
	
	override fun consolidatedList(list: SortedMap<DateSectionViewData, List<EventViewModel>>): ArrayList<ListItem> {
		val newList = ArrayList<ListItem>()
		val dates = ArrayList<Date>(list.toSortedMap().keys.map { it.date })
		// The earliest key is taken as today; an empty map makes first() throw
		// NoSuchElementException.
		val todayDate = dates.first()
		
		list.toSortedMap().forEach {
			// The "Next 7 days" heading goes before the section dated one day after the first. For
			// example, keys Mon, Tue, Wed give Mon, Next 7 days, Tue, Wed, with each header
			// followed by its events.
			if (it.key.date.isSameDayAs(todayDate.dateByAddingDays(1))) {
				newList.add(next7DaysItem)
			}
			newList.add(it.key)
			newList.addAll(it.value)
		}
		return newList
	}
	
	override fun updateItems(map: SortedMap<DateSectionViewData, List<EventViewModel>>) {
		
		sectionedData.clear()
		sectionedData.putAll(map)
		
		val combinedEvents = consolidatedList(sectionedData)
		items = combinedEvents
		headerItem?.let {
			items.add(0, it)
		}
		
		val sections = ArrayList(map.keys)
		sections.forEachIndexed { i, it ->
			val list = ArrayList(map.values)[i]
			// An empty section gets the placeholder row directly after its header.
			if (list.isEmpty()) {
				val section = combinedEvents.indexOf(it)
				items.add(section+1, emptyItem)
			}
		}
		notifyDataSetChanged()
		
		
	}
	interface OnItemClickListener {
		/**
		 * Declaring invoke as an operator lets callers call the listener like a function with a
		 * Route.
		 */
		operator fun invoke(route: Route)
	}
}
