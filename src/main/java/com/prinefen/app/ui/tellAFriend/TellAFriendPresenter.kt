/*
 * Drives the Tell-a-Friend screen in two ways. It can load the current user and turn it into a
 * screen state, or it can ask the repository for access and then reload. Each operation first
 * shows Loading and ends in Data or Error.
 */
package com.prinefen.app.ui.tellAFriend

import com.prinefen.app.data.repository.TellAFriendRepository
import com.prinefen.app.data.repository.UserRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.Session
import com.prinefen.app.models.TellAFriendState

class TellAFriendPresenter(private val view: TellAFriend.View,
                           private val userRepository: UserRepository = UserRepository(),
                           private val tellAFriendRepository: TellAFriendRepository = TellAFriendRepository()) : TellAFriend.Presenter {

    override fun fetchTellAFriendState() {
        updateView(TellAFriend.ViewState.Loading())
        userRepository.getUser { result: ApiResponse<User> ->
            when (result) {
                is ApiResponse.Success -> {
                    val tellAFriendState = TellAFriendState.getState(result.value)
                    updateView(TellAFriend.ViewState.Data(tellAFriendState))
                }

                is ApiResponse.Failure -> {
                    // Falls back to a fixed message when the exception carries no localized text.
                    updateView(TellAFriend.ViewState.Error(result.exception.localizedMessage ?: "Error retrieving Tell-a-Friend information"))
                }
            }
        }
    }

    override fun requestTellAFriendAccess() {
        updateView(TellAFriend.ViewState.Loading())
        val user = Session.safeLoadUser()
        tellAFriendRepository.requestTellAFriendAccess(user.id) { result ->
            when (result) {
                is ApiResponse.Success -> {
                    // Reloads the user so the screen shows the updated state, passing through
                    // Loading again.
                    fetchTellAFriendState()
                }

                is ApiResponse.Failure -> {
                    updateView(TellAFriend.ViewState.Error(result.exception.localizedMessage ?: "Error requesting Tell-a-Friend access"))
                }
            }
        }
    }

    private fun updateView(viewState: TellAFriend.ViewState) {
        // Results that arrive after the fragment is no longer added are discarded.
        if (view.isActive()) {
            view.viewState = viewState
        }
    }
}
