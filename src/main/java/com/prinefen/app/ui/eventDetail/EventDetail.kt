/*
 * Declares the event detail screen's contracts: a View showing one ViewState, a Presenter that
 * fetches, deletes or updates an event, and a Listener told when a change is finished.
 */
package com.prinefen.app.ui.eventDetail

import com.prinefen.app.data.source.models.EventUpdateBehaviour

class EventDetail {
    interface View {
        var viewState: ViewState

        var isActive: Boolean
    }

    interface Presenter {
        fun fetchEventViewModel(eventId: String)

        fun deleteEvent(eventViewModel: EventDetailViewModel, updateBehaviour: EventUpdateBehaviour)

        fun updateEvent(eventViewModel: EventDetailViewModel, updateBehaviour: EventUpdateBehaviour)
    }

    interface Listener {
        fun eventChangeFinished()
    }

    /**
     * The states a View can show; only Data and Error carry a payload.
     */
    sealed class ViewState {
        class Loading : ViewState()
        class Data(val viewModel: EventDetailViewModel) : ViewState()
        class Error(val errorMessage: String) : ViewState()
        class EventChangeCompleted : ViewState()
    }
}
