/*
 * Carries out the detail screen's save, delete and attachment requests through repositories and
 * turns each callback outcome into a ViewState for the view. A save or delete first sets Loading,
 * then ends in Saved, Deleted or Error, and states are pushed only while the view reports itself
 * active. When a payee match text and a category are both set, a category rule is created first
 * and the transaction is updated afterwards, whatever the rule's outcome. Each repository defaults
 * to a new instance and can be replaced through the constructor.
 */
package com.prinefen.app.ui.transactionDetail

import com.prinefen.app.data.TransactionDataSource
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.AttachmentsRepository
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.repository.TransactionRepository
import com.prinefen.app.data.repository.UserPreferencesRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.api.CategoryDataSource
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.CategoryRule
import com.prinefen.app.data.source.models.Transaction
import timber.log.Timber

class TxDetailPresenter(private val view: TxDetail.View,
                        private val transactionRepo: TransactionRepository = TransactionRepository(),
                        private val categoryRepo: CategoryRepository = CategoryRepository(),
                        private val accountRepo: AccountRepository = AccountRepository(),
                        private val attachmentsRepo: AttachmentsRepository = AttachmentsRepository(),
                        private val userPrefsRepo: UserPreferencesRepository = UserPreferencesRepository()): TxDetail.Presenter {

    override fun updateTransaction(viewModel: TxDetailViewModel) {
        updateView(TxDetail.ViewState.Loading())
        // Conversion happens before any rule call, so later edits to the view model do not affect
        // this save.
        val transaction = viewModel.convertToTransaction()

        /*
        Create the category rule first, then update the transaction.
         */
        val categoryRuleMatch = viewModel.categoryRulePayeeText
        // A rule needs both the payee text and a category; if either is null the transaction is
        // saved directly.
        if (categoryRuleMatch != null && viewModel.category != null) {
            createCategoryRule(viewModel.category!!, categoryRuleMatch) {
                updateTransaction(transaction)
            }
        }
        else {
            updateTransaction(transaction)
        }
    }

    /**
     * All three callbacks run the completion, so a failed rule is only logged and never stops the
     * transaction save.
     */
    private fun createCategoryRule(category: Category, payeeMatching: String, completion: () -> Unit) {
        categoryRepo.createCategoryRule(category.id, payeeMatching, object : CategoryDataSource.SaveCategoryRuleCallback {

            override fun onCategoryRuleSaved(categoryRule: CategoryRule) {
                Timber.d("Category rule successfully saved: $categoryRule")
                completion()
            }

            override fun onServerError(e: Throwable) {
                Timber.e("Category rule not saved: $e")
                completion()
            }

            override fun onDataNotAvailable(message: String?) {
                Timber.e("Category rule not saved: $message")
                completion()
            }
        })
    }

    /**
     * Server errors fall back to a generic message when the throwable has no localized message.
     */
    private fun updateTransaction(transaction: Transaction) {
        transactionRepo.updateTransaction(transaction, object : TransactionDataSource.SaveTransactionCallback {
            override fun onTransactionLoaded(transactions: Transaction) {
                updateView(TxDetail.ViewState.Saved(transactions))
            }

            override fun onServerError(t: Throwable) {
                updateView(TxDetail.ViewState.Error(t.localizedMessage
                        ?: "An unknown error occurred. Please try again."))
            }

            override fun onDataNotAvailable(message: String?) {
                updateView(TxDetail.ViewState.Error(message
                        ?: "An unknown error occurred. Please contact support for more information"))
            }
        })
    }

    override fun delete(viewModel: TxDetailViewModel) {
        updateView(TxDetail.ViewState.Loading())
        transactionRepo.deleteTransaction(viewModel.id, object : TransactionDataSource.DeleteTransactionCallback{
            override fun onTransactionDeleted(transactionId: Int) {
                updateView(TxDetail.ViewState.Deleted())
            }

            override fun onServerError(t: Throwable) {
                updateView(TxDetail.ViewState.Error(t.localizedMessage
                        ?: "An unknown error occurred. Please try again."))
            }

            override fun onDataNotAvailable(message: String?) {
                updateView(TxDetail.ViewState.Error(message
                        ?: "An unknown error occurred. Please contact support for more information"))
            }

        })
    }

    /**
     * When the view is inactive the state is dropped, not queued, so a view that comes back later
     * will not see it.
     */
    private fun updateView(state: TxDetail.ViewState) {
        Timber.i("Updating View with new state")
        if (view.isActive()) {
            view.viewState = state
        }
        else {
            Timber.d("View not attached")
        }
    }

    override fun getAttachments(viewModel: TxDetailViewModel) {
        // Only a Success response updates the view; any other response is silently ignored.
        attachmentsRepo.getAttachmentsForTransaction(viewModel.id) {
            if (it is ApiResponse.Success) {
                view.setAttachments(ArrayList(it.value))
            }
        }
    }

    override fun isCash(transaction: Transaction): Boolean {
        // The cash check is answered by the account repository.
        return accountRepo.isTransactionInCashAccount(transaction)
    }

    override fun updateConfirmationToggleOn(isOn: Boolean) {
        // Stored as a user preference, so the value persists beyond this screen.
        userPrefsRepo.defaultConfirmationToggleOn = isOn
    }

    override fun isConfirmationToggleOn(): Boolean {
        return userPrefsRepo.defaultConfirmationToggleOn
    }

}
