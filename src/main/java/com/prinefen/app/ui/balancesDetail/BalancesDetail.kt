/*
 * Groups the contract for the balances detail screen: the states a view can be put in, what the
 * view exposes, and what its presenter is asked for.
 */
package com.prinefen.app.ui.balancesDetail

import com.prinefen.app.data.source.models.Account

class BalancesDetail {


    sealed class ViewState {
        class Data(val viewModel: BalancesViewModel) : ViewState()
        class Loading : ViewState()
        class Empty : ViewState()
        class Error(val errorMessage: String) : ViewState()
    }

    interface View {

        var viewState: ViewState

        fun setActive(active: Boolean)
        fun isActive(): Boolean
    }

    interface Presenter {
        fun fetchBalanceDetails(bustCache: Boolean)
        fun getAllAccounts(): List<Account>
    }

}
