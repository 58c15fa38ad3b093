/*
 * Defines the screen contract: the view gets one of three view states, and the presenter is asked
 * to fetch, enable or disable.
 */
package com.prinefen.app.ui.pocketTime

class PocketTime {

    sealed class ViewState {
        class Loading : ViewState()
        class Data(val viewModel: PocketTimeViewModel): ViewState()
        class Error(val message: String): ViewState()
    }

    interface View {

        var isActive: Boolean

        var viewState: ViewState
    }

    interface Presenter {

        fun fetchData()
        fun pocketTimeEnabled()
        fun pocketTimeDisabled()
    }
}
