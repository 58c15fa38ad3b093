/*
 * Decides whether the user may add a cash account and answers through the callback it is given. If
 * the repository has cached cash accounts, the answer is "allowed" at once. Otherwise the decision
 * goes to SubscriptionHelper, which receives the same callback.
 */
package com.prinefen.app.ui.transaction

import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.SubscriptionAccountCreationAllowedCallback
import com.prinefen.app.models.SubscriptionHelper

class TransactionPagerPresenter(private val accountRepository: AccountRepository = AccountRepository()) {

    private fun getCashAccounts(): List<Account> {
        return accountRepository.getCachedCashAccounts()
    }

    /**
     * With one or more cached cash accounts, onCanCreateNewAccount runs before this method
     * returns, without any subscription check.
     */
    fun canUserCreateNewAccount(user: User, createNewAccountInterface: SubscriptionAccountCreationAllowedCallback) {
        if (getCashAccounts().isNotEmpty()) {
            createNewAccountInterface.onCanCreateNewAccount()
        } else {
            SubscriptionHelper.canUserCreateNewCashAccount(createNewAccountInterface)
        }
    }
}
