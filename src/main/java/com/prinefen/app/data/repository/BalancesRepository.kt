package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Balance
import com.prinefen.app.data.store.localStores.AccountStore
import com.prinefen.app.data.store.localStores.BalancesStore
import com.prinefen.app.data.store.persistentStores.BalancesSettingStore
import org.threeten.bp.LocalDate

/**
 * Fetches account balances from the remote source and reports each outcome to a callback as
 * ApiResponse Success or Failure. Successful results are also written to BalancesStore. Every
 * collaborator can be replaced through the constructor, and the defaults use the shared store
 * objects.
 */
class BalancesRepository(
    private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource(),
    private val store: BalancesStore = BalancesStore,
    private val settingsStore: BalancesSettingStore = BalancesSettingStore,
    private val accountStore: AccountStore = AccountStore
) {
    /**
     * With bustCache true, this requests balances for the non-hidden accounts over a window set by
     * the saved month offsets. With false, it answers at once with store.getAll(), which holds
     * whatever the last successful fetch from either method stored, so it may cover other accounts
     * or dates.
     */
    fun getAccountBalances(bustCache: Boolean, callback: (ApiResponse<List<Balance>>) -> Unit) {
        if(bustCache){
            val activeAccountIds = getActiveAccountIds()

            if (activeAccountIds.isEmpty()){
                // When every account is hidden or none are stored, this reports success with an
                // empty list, makes no request and leaves the store as it is.
                callback(ApiResponse.Success(emptyList()))
                return
            }

            // The window is measured from today at call time. For example, monthsBeforeToday 3 and
            // monthsAfterToday 1 give a window running from three months back to one month ahead.
            val startDate = LocalDate.now().minusMonths(getMonthsBeforeToday().toLong())

            val endDate = LocalDate.now().plusMonths(getMonthsAfterToday().toLong())

            prineFenRemoteData.getBalances(activeAccountIds, startDate, endDate) { result ->
                when (result) {
                    is Result.Ok -> {
                        // The result is stored before the callback runs, so later calls with
                        // bustCache false return these balances.
                        store.set(result.value)
                        callback(ApiResponse.Success(result.value))
                    }

                    is Result.Error -> {
                        // An Error result carries a server response, which ErrorUtils.parseError
                        // turns into the failure value. An Exception result passes its throwable
                        // through unchanged.
                        callback(
                            ApiResponse.Failure(
                                ErrorUtils.parseError(
                                    result.exception.response()!!
                                )
                            )
                        )
                    }

                    is Result.Exception -> {
                        callback(ApiResponse.Failure(result.exception))
                    }
                }
            }
        }else{
            // Use the cache
            callback(ApiResponse.Success(store.getAll()))
        }
    }

    /**
     * This reads settingsStore on each access rather than keeping a copy taken at construction.
     */
    val hiddenBalanceAccountIds get() = settingsStore.hiddenBalanceAccountIds
    fun getMonthsBeforeToday() = settingsStore.monthsBeforeToday
    fun getMonthsAfterToday() = settingsStore.monthsAfterToday

    /**
     * Saving the settings triggers no fetch, so fresh balances for the new settings need a later
     * call with bustCache true.
     */
    fun saveBalanceSettings(hiddenIds: List<Int>, monthsBeforeToday: Int, monthsAfterToday: Int) {
        settingsStore.hiddenBalanceAccountIds = hiddenIds
        settingsStore.monthsBeforeToday = monthsBeforeToday
        settingsStore.monthsAfterToday = monthsAfterToday
    }

    private fun getActiveAccountIds(): List<Int> {
        // minus drops every stored account id found in the hidden list and ignores hidden ids that
        // match no stored account. For example, accounts 1, 2, 3 with hidden 2 and 5 give 1 and 3.
        return (accountStore.allAccounts.map { it.id }).minus(settingsStore.hiddenBalanceAccountIds)
    }

    /**
     * Gets all balance data for the accounts provided.
     */
    fun getDisplayedAccountsBalanceDataForDates(
        accountIds: List<Int>,
        startDate: LocalDate,
        endDate: LocalDate,
        callback: (ApiResponse<List<Balance>>) -> Unit
    ) {
        // ensure that not trying to fetch no accounts
        if(accountIds.isEmpty()){
            callback(ApiResponse.Success(listOf()))
            return
        }

        // The caller's ids and dates are used as given, without the hidden list or month settings.
        // The result still goes into the same store that getAccountBalances reads from.
        prineFenRemoteData.getBalances(accountIds, startDate, endDate) { result ->
            when (result) {
                is Result.Ok -> {
                    store.set(result.value)
                    callback(ApiResponse.Success(result.value))
                }

                is Result.Error -> {
                    callback(
                        ApiResponse.Failure(
                            ErrorUtils.parseError(
                                result.exception.response()!!
                            )
                        )
                    )
                }

                is Result.Exception -> {
                    callback(ApiResponse.Failure(result.exception))
                }
            }
        }
    }
}
