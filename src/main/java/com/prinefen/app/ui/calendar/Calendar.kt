/*
 * Groups the calendar screen's view and presenter interfaces with the sealed types they exchange.
 * The view holds a ViewState, a DisplayType and an active flag. Its state is one of four cases:
 * data carrying a CalendarViewModel, loading, no accounts, or an error carrying a message.
 */
package com.prinefen.app.ui.calendar

import org.threeten.bp.LocalDate

/**
 * Contract between the view & the presenter
 */
class Calendar {

    interface View {

        var viewState: ViewState

        var displayType: DisplayType

        var isActive: Boolean

    }

    interface Presenter {

        fun bustServerForecastCacheAndReload()

        fun fetchEvents(date: LocalDate, bustCache: Boolean)
    }

    sealed class DisplayType {
        object Budgets : DisplayType()
        object Balances : DisplayType()
    }

    sealed class ViewState {
        class Data(val viewModel: CalendarViewModel) : ViewState()
        class Loading() : ViewState()
        class NoAccountsAvailable() : ViewState()
        class Error(val errorMessage: String) : ViewState()
    }

    sealed class ItemDisplayState {
        object Budgets : ItemDisplayState()
        object Balances : ItemDisplayState()

        /**
         * Derived from an exhaustive when over the two subclasses, so Budgets gives "Budgets".
         * Adding a subclass needs a new branch here or the when stops compiling.
         */
        val title: String
            get() {
                return when (this) {
                    is Budgets -> "Budgets"
                    is Balances -> "Balances"
                }
            }
    }

}
