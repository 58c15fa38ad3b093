/*
 * Fetches the user's accounts at sign-in and always calls the completion block once, whatever the
 * outcome, so the driver's count of finished engines still reaches its total. The fetched list is
 * not used here.
 */
package com.prinefen.app.data.source.auth.additionalAuthServices.engines

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.source.api.AccountDataSource
import com.prinefen.app.data.source.auth.additionalAuthServices.AuthServiceEngine
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User

class AuthAccountsEngine(override val user: User, private val accountsRepo: AccountRepository = AccountRepository()): AuthServiceEngine {
    override fun load(completion: () -> Unit) {
        accountsRepo.getUsersAccounts(user.id, object: AccountDataSource.FetchAccountsCallback {
            override fun onAccountsLoaded(accounts: List<Account>) {
                completion()
            }

            // A failed fetch is swallowed so it cannot hold up sign-in.
            override fun onServerError(e: Throwable) {
                completion()
            }

            override fun onDataNotAvailable(message: String?) {
                completion()
            }
        })
    }
}
