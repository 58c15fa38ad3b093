/*
 * Builds a NetWorth from the user's accounts, fetched through AccountRepository, and reports it
 * through a single callback as an ApiResponse.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.api.AccountDataSource
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.models.NetWorth

class NetworthRepository(
        private val accountRepo: AccountRepository = AccountRepository()
) {
    /**
     * Both failure paths become ApiResponse.Failure. Missing data is wrapped in a new Throwable
     * that carries the message, which may be null.
     */
    fun getNetworth(userId: Int, callback: (ApiResponse<NetWorth>) -> Unit) {
        accountRepo.getUsersAccounts(userId, object :
                AccountDataSource.FetchAccountsCallback {
            override fun onAccountsLoaded(accounts: List<Account>) {
                callback(ApiResponse.Success(NetWorth(ArrayList(accounts))))
            }

            override fun onServerError(e: Throwable) {
                callback(ApiResponse.Failure(e))
            }

            override fun onDataNotAvailable(message: String?) {
                callback(ApiResponse.Failure(Throwable(message)))
            }
        })
    }
}
