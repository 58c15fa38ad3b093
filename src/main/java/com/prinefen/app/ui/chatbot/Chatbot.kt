/*
 * Groups the chatbot screen's contracts: a Listener the host implements for navigation, a View
 * exposing active state, and Data or Error view states, where Data wraps a message feed.
 */
package com.prinefen.app.ui.chatbot

import com.prinefen.app.router.Route
import com.prinefen.app.ui.chatbot.models.MessageFeed

class Chatbot {

    interface Listener {
        fun navigate(route: Route)
    }

    interface View {
        fun setActive(isActive: Boolean)

        fun isActive(): Boolean
    }

    sealed class ViewState {
        class Data(val viewModel: ViewModel) : ViewState()
        class Error(val errorMessage: String) : ViewState()
    }

    data class ViewModel(val messages: MessageFeed)

    companion object {
        const val name = "Mona"
    }
}
