/*
 * Loads one event and sends edits or deletions of it to EventRepository, turning each callback
 * result into an EventDetail.ViewState for the view. A successful load pairs the event with
 * AccountRepository's cached accounts in an EventDetailViewModel. A successful update or delete
 * yields EventChangeCompleted, and a failure yields an Error carrying the exception's message.
 * Every state goes through updateView, which drops it when the view is not active.
 */
package com.prinefen.app.ui.eventDetail

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.EventRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.EventUpdateBehaviour

/**
 * Presenter to act as an intermediary between Repositories and View.
 */
class EventDetailPresenter(private val view: EventDetail.View,
                           private val eventRepo: EventRepository = EventRepository(),
                           private val accountRepo: AccountRepository = AccountRepository()) : EventDetail.Presenter
{

    override fun fetchEventViewModel(eventId: String)
    {
        // Responses that are neither Success nor Failure produce no state. The error text falls
        // back to toString when the exception has no localized message.
        eventRepo.getEvent(eventId, false) {
            if (it is ApiResponse.Success)
            {
                val model = EventDetailViewModel(it.value,
                    accountRepo.getCachedAccounts())
                updateView(EventDetail.ViewState.Data(model))
            }
            else if (it is ApiResponse.Failure)
            {
                updateView(EventDetail.ViewState.Error(it.exception.localizedMessage ?: it.exception.toString()))
            }
        }
    }

    override fun updateEvent(eventViewModel: EventDetailViewModel, updateBehaviour: EventUpdateBehaviour) {
        // Only the id, amount, note, repeat type and repeat interval of the converted event are
        // sent, together with the chosen scope.
        val event = eventViewModel.convertToEvent()
        eventRepo.updateEvent(
            event.id,
            updateBehaviour,
            event.amount,
            event.note,
            event.repeatType,
            event.repeatInterval
        ) {
            if (it is ApiResponse.Success) {
                updateView(EventDetail.ViewState.EventChangeCompleted())
            }
            else if (it is ApiResponse.Failure) {
                updateView(EventDetail.ViewState.Error(it.exception.localizedMessage ?: it.exception.toString()))
            }
        }

    }

    override fun deleteEvent(eventViewModel: EventDetailViewModel, updateBehaviour: EventUpdateBehaviour) {
        val event = eventViewModel.convertToEvent()
        // Only the event id and scope are sent; a success ends the screen's work the same way an
        // update does.
        eventRepo.deleteEvent(event.id, updateBehaviour) {
            if (it is ApiResponse.Success) {
                updateView(EventDetail.ViewState.EventChangeCompleted())
            }
            else if (it is ApiResponse.Failure) {
                updateView(EventDetail.ViewState.Error(it.exception.localizedMessage ?: it.exception.toString()))
            }
        }

    }

    private fun updateView(state: EventDetail.ViewState)
    {
        // States that arrive after the fragment is removed are discarded, because rendering them
        // would call requireView or requireContext, which throw when the fragment has no view or
        // context.
        if (view.isActive)
        {
            view.viewState = state
        }
    }
}
