/*
 * Loads the user's net worth from the repository and turns the callback result into a view state.
 * Success wraps the value in NetWorthViewModel as Data, and failure becomes Error with the
 * exception's message. updateView delivers the state only while the view reports itself active.
 */
package com.prinefen.app.ui.netWorth

import com.prinefen.app.data.repository.NetworthRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.NetWorth
import com.prinefen.app.ui.netWorth.NetWorthContract.ViewState

import timber.log.Timber

class NetWorthPresenter(val view: NetWorthContract.View,
						val user: User,
						private val netWorthRepo: NetworthRepository = NetworthRepository())
	: NetWorthContract.Presenter {

	override fun fetNetWorth() {
		netWorthRepo.getNetworth(user.id) { response: ApiResponse<NetWorth> ->
			when (response) {
				is ApiResponse.Success -> updateView(ViewState.Data(NetWorthViewModel(response.value)))
				is ApiResponse.Failure -> updateView(ViewState.Error(response.exception.localizedMessage ?: response.exception.toString()))
			}
		}
	}

	private fun updateView(state: ViewState) {
		Timber.i("Updating View with new state")

		if (view.isActive()) {
			view.viewState = state
		} else {
			Timber.d("View not attached")
		}
	}
}
