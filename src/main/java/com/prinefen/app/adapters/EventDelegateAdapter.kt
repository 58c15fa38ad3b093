/*
 * Binds a single calendar event row: title, formatted amount, transfer and bill icons, and an
 * optional note. On tap it hands the hosting adapter's listener a Route to that event's
 * destination for the current user.
 */
package com.prinefen.app.adapters

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinefen.app.R
import com.prinefen.app.extensions.inflate
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.calendar.EventViewModel

import kotlinx.android.synthetic.main.vh_event_item.view.*

class EventDelegateAdapter(private val clickListener: EventAdapter.OnItemClickListener) : ViewTypeDelegateAdapter {
	
	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = TurnsViewHolder(parent)
	
	override fun onBindViewHolder(
		holder: RecyclerView.ViewHolder,
		position: Int,
		item: ListItem
	) {
		holder as TurnsViewHolder
		// Assumes EventAdapter routes only EventViewModel items to this delegate.
		holder.bind(item as EventViewModel, position, clickListener)
	}
	
	class TurnsViewHolder(parent: ViewGroup) :
		RecyclerView.ViewHolder(parent.inflate(R.layout.vh_event_item)), DividerDecoration.Divided {
		
		fun bind(
			item: EventViewModel,
			position: Int,
			itemClick: EventAdapter.OnItemClickListener
		) = with(itemView) {
			eventTitleLabel.text = item.title
			amountLabel.text = item.formattedAmount
			transferIcon.visibility = if (item.isTransfer) View.VISIBLE else View.GONE
			billsIcon.visibility = if (item.isBill) View.VISIBLE else View.GONE
			// The note container shows only when note is non-null, while the label text is set in
			// both cases.
			noteContainer.visibility = item.note?.let { View.VISIBLE } ?: View.GONE
			noteLabel.text = item.note
			
			// The user is loaded when the row is tapped, not when it is bound.
			setOnClickListener {
				itemClick.invoke(
					Route(
						context, Destination.Event(
							Session.safeLoadUser(), item.id
						)
					)
				)
			}
		}
	}
}
