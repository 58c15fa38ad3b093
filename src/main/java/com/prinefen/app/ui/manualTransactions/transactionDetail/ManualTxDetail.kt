/*
 * Groups the contract for the manual transaction detail screen. The view exposes a settable
 * ViewState and an isActive flag, and the presenter builds transactions from a
 * ManualTxDetailViewModel and pushes ViewState values into the view. The listener carries results
 * and selector requests outward. ViewState is sealed, so a when over it can cover every case.
 */
package com.prinefen.app.ui.manualTransactions.transactionDetail

import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Transaction

class ManualTxDetail {
    interface View {
        /**
         * ManualTxDetailPresenterImpl writes states here only while isActive is true.
         */
        var viewState: ViewState
        fun setLabels(labels: ArrayList<String>)
        fun setAccounts(accounts: ArrayList<Account>, selected: Account?)
        fun setCategory(category: Category)
        fun setAttachments(attachments: ArrayList<Attachment>)
        var isActive: Boolean
    }

    interface Listener {
        fun saved(transaction: Transaction)
        fun savedAddAnother(transaction: Transaction, selectedAccount: Account?)
        fun attachmentsSelector(existingAttachments: ArrayList<Attachment>)
        fun labelsSelector(labelsSelected: ArrayList<String>?)
        /**
         * Defaults to null, so callers may open the selector with no category preselected.
         */
        fun categorySelector(category: Category? = null)
        fun createNewAccount()
    }

    interface Presenter {
        fun createTransaction(viewModel: ManualTxDetailViewModel, addAnother: Boolean)
        fun fetchAllAccounts(): List<Account>
        fun isCheckingUserCanAddAccount(isChecking: Boolean)
    }

    sealed class ViewState {
        class Error(val errorMessage: String) : ViewState()
        class Loading : ViewState()
        class LoadingAccountCreation : ViewState()
        class Editing : ViewState()
        /**
         * account is a plain constructor parameter, not a property, so code holding a Saved can
         * read tx and addAnother but not the account.
         */
        class Saved(val tx: Transaction, val addAnother: Boolean, account: Account) : ViewState()
    }
}
