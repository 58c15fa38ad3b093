/*
 * Defines the contract for the event-creation screen. The presenter loads and saves a view model,
 * the view renders one of four states, and the listener is the hosting screen.
 */
package com.prinefen.app.ui.eventCreate

import com.prinefen.app.data.source.models.Category
import java.util.Date

class EventCreate {

    interface Presenter {
        fun fetchNewViewModel(startingDate: Date)
        fun createEvent(viewModel: EventCreateViewModel)
    }

    interface View {
        var isActive: Boolean
        var viewState: ViewState
        fun setCategory(category: Category)
    }

    sealed class ViewState {
        class Loading: ViewState()
        class Error(val errorMessage: String): ViewState()
        class Data(val viewModel: EventCreateViewModel): ViewState()
        class Saved: ViewState()
    }

    interface Listener {
        fun saved()
        fun categorySelector(category: Category? = null)
    }
}
