/*
 * Drives the event-creation screen: fetchNewViewModel seeds a form from cached accounts, and
 * createEvent sends the filled form to the event repository and reports Loading, then Saved or
 * Error. Every state goes through updateView, which drops it once the view is no longer active.
 */
package com.prinefen.app.ui.eventCreate

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.EventRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.models.getLocalDate
import java.util.Date

class EventCreatePresenter(
        private val view: EventCreate.View,
        private val accountRepo: AccountRepository = AccountRepository(),
        private val eventRepo: EventRepository = EventRepository()
) : EventCreate.Presenter {
    override fun fetchNewViewModel(startingDate: Date) {
        val cachedAccounts = accountRepo.getCachedAccounts()
        val viewModel = EventCreateViewModel(startingDate, cachedAccounts)
        updateView(EventCreate.ViewState.Data(viewModel))
    }

    override fun createEvent(viewModel: EventCreateViewModel) {
        updateView(EventCreate.ViewState.Loading())

        // The category is force-unwrapped, so callers must only submit a form whose category is
        // set, which is what the view model's valid requires.
        eventRepo.createEvent(viewModel.selectedAccountScenario.id,
                viewModel.category!!.id,
                viewModel.date.getLocalDate(),
                viewModel.note,
                viewModel.signedAmount,
                viewModel.selectedRepeatType,
                viewModel.repeatInterval) {
            // Failures without a localized message fall back to a fixed text.
            when (it) {
                is ApiResponse.Success -> updateView(EventCreate.ViewState.Saved())
                is ApiResponse.Failure -> updateView(EventCreate.ViewState.Error(it.exception.localizedMessage
                        ?: "An unknown error occured"))
            }
        }
    }

    private fun updateView(state: EventCreate.ViewState) {
        if (view.isActive) {
            view.viewState = state
        }
    }
}
