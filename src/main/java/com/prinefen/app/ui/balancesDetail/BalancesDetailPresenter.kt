/*
 * Loads account balances for one user and turns the repository's response into a view state. A
 * successful response with a null or empty list becomes Empty, a non-empty list becomes Data, and
 * a failure becomes Error. The Error carries the exception's localized message or, when that is
 * null, its string form.
 */
package com.prinefen.app.ui.balancesDetail

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.BalancesRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User

class BalancesDetailPresenter (
    val user: User,
    private val view: BalancesDetail.View,
    private val balancesRepository: BalancesRepository = BalancesRepository(),
    private val accountRepository: AccountRepository = AccountRepository()
) : BalancesDetail.Presenter {



    /**
     * Every outcome goes through updateView rather than setting the state directly, since the
     * callback may run after the view has gone.
     */
    override fun fetchBalanceDetails(bustCache : Boolean) {
        balancesRepository.getAccountBalances(bustCache) { apiResponse ->
            when(apiResponse) {
                is ApiResponse.Success -> {
                    apiResponse.value?.let { balances ->
                        if (balances.isEmpty()) {
                            updateView(BalancesDetail.ViewState.Empty())
                        } else {
                            val viewModel = BalancesViewModel(user,balances)
                            updateView(BalancesDetail.ViewState.Data(viewModel))
                        }
                    } ?: run {
                        updateView(BalancesDetail.ViewState.Empty())
                    }
                }
                is ApiResponse.Failure -> {
                    updateView(BalancesDetail.ViewState.Error(apiResponse.exception.localizedMessage ?: apiResponse.exception.toString()))
                }
            }

        }
    }

    override fun getAllAccounts(): List<Account> {
        return accountRepository.getCachedAccounts()
    }

    /**
     * Drops the state when the view reports inactive, so a response arriving after the fragment
     * detaches never reaches render.
     */
    private fun updateView(state : BalancesDetail.ViewState) {
        if (view.isActive()) {
            view.viewState = state
        }
    }

}
