/*
 * Contract for the Tell-a-Friend screen. The presenter pushes ViewState values (Loading, Error,
 * Data) into the view, and the host activity, as Listener, shares a granted code.
 */
package com.prinefen.app.ui.tellAFriend

import com.prinefen.app.models.TellAFriendState

class TellAFriend {
    interface Listener {
        fun shareTellAFriendCode(code: String)
    }

    interface View {
        var viewState: ViewState
        fun isActive() : Boolean
        fun setActive(isActive: Boolean)
    }

    interface Presenter {
        fun fetchTellAFriendState()
        fun requestTellAFriendAccess()
    }

    sealed class ViewState {
        class Loading : ViewState()
        class Error(val errorMessage: String) : ViewState()
        class Data(val state: TellAFriendState) : ViewState()
    }
}
