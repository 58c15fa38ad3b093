/*
 * Saves a manually entered transaction and reports progress to the view as ViewState values.
 * createTransaction checks the view model and may save a category rule first. It then creates the
 * transaction through the repository, uploads any attachments and finally emits Saved, while
 * failures emit Error. Every state passes through updateView, which drops it when the view is
 * inactive, and the category-rule step never blocks the save because all three of its outcomes go
 * on to the transaction.
 */
package com.prinefen.app.ui.manualTransactions.transactionDetail

import com.prinefen.app.data.TransactionDataSource
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.AttachmentsRepository
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.repository.TransactionRepository
import com.prinefen.app.data.source.api.CategoryDataSource
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.CategoryRule
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.TransactionAccount
import timber.log.Timber

/**
 * Each repository defaults to a new instance when none is passed in.
 */
class ManualTxDetailPresenterImpl(
        private val view: ManualTxDetail.View,
        private val transactionRepository: TransactionRepository = TransactionRepository(),
        private val categoryRepository: CategoryRepository = CategoryRepository(),
        private val accountRepository: AccountRepository = AccountRepository(),
        private val attachmentsRepository: AttachmentsRepository = AttachmentsRepository()
) : ManualTxDetail.Presenter {

    override fun createTransaction(viewModel: ManualTxDetailViewModel, addAnother: Boolean) {
        // Loading is shown first; a missing payee or account then replaces it with Error and
        // returns before anything is saved.
        updateView(ManualTxDetail.ViewState.Loading())

        val payee = viewModel.payee ?: return updateView(ManualTxDetail.ViewState.Error("Please enter a payee"))
        val selectedAccount = viewModel.selectedAccount
                ?: return updateView(ManualTxDetail.ViewState.Error("Please select an account"))
        // The transaction is created against this primary transaction account of the selected
        // account.
        val primaryTransactionAccount = selectedAccount.primaryTransactionAccount
        val categoryRulePayeeText = viewModel.categoryRulePayeeText

        // A rule is saved only when both rule text and a category exist. The let block yields
        // Unit, never null, so the elvis branch runs only when category is null: with rule text
        // "Coffee" and no category, the transaction is created at once.
        if (categoryRulePayeeText != null) {
            viewModel.category?.let { category ->
                createCategoryRule(category, categoryRulePayeeText) {
                    createTransaction(viewModel, payee, selectedAccount, primaryTransactionAccount, addAnother)
                }
            } ?: createTransaction(viewModel, payee, selectedAccount, primaryTransactionAccount, addAnother)
        } else {
            createTransaction(viewModel, payee, selectedAccount, primaryTransactionAccount, addAnother)
        }

    }

    /**
     * Calls completion on success, server error and missing data alike, logging failures, so a
     * failed rule never stops the transaction.
     */
    private fun createCategoryRule(category: Category, payeeMatching: String, completion: () -> Unit) {
        categoryRepository.createCategoryRule(category.id, payeeMatching, object : CategoryDataSource.SaveCategoryRuleCallback {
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
     * The amount comes from getFinalAmount rather than a raw field, and categoryId is null when no
     * category was chosen.
     */
    private fun createTransaction(viewModel: ManualTxDetailViewModel, payee: String, selectedAccount: Account, transactionAccount: TransactionAccount, addAnother: Boolean) {
        transactionRepository.createTransaction(transactionAccount.id, selectedAccount.id, payee,
                amount = viewModel.getFinalAmount(),
                date = viewModel.date,
                isTransfer = viewModel.isTransfer,
                labels = viewModel.labels,
                categoryId = viewModel.category?.id,
                note = viewModel.note,
                callback = object : TransactionDataSource.SaveTransactionCallback {

                    // Saved is emitted only after every attachment upload has called back, or
                    // straight away when there are none.
                    override fun onTransactionLoaded(transactions: Transaction) {
                        uploadAttachmentsIfNecessary(viewModel.attachments, transactions) {
                            updateView(ManualTxDetail.ViewState.Saved(transactions, addAnother, selectedAccount))
                        }
                    }

                    override fun onServerError(t: Throwable) {
                        // Falls back to a fixed message when the throwable has no localized
                        // message.
                        updateView(ManualTxDetail.ViewState.Error(t.localizedMessage
                                ?: "An unknown error occurred. Please contact support for more information"))
                    }

                    override fun onDataNotAvailable(message: String?) {
                        updateView(ManualTxDetail.ViewState.Error(
                                message ?: "An unknown error occurred. Please contact support for more information"))
                    }
                }
        )
    }

    /**
     * Reads only the repository's cached accounts; this method makes no callback and changes no
     * view state.
     */
    override fun fetchAllAccounts(): List<Account> {
        return accountRepository.getCachedAccounts()
    }

    /**
     * true shows LoadingAccountCreation; false returns the view to Editing.
     */
    override fun isCheckingUserCanAddAccount(isChecking: Boolean) {
        if (isChecking) updateView(ManualTxDetail.ViewState.LoadingAccountCreation())
        else updateView(ManualTxDetail.ViewState.Editing())
    }

    private fun uploadAttachmentsIfNecessary(attachments: List<Attachment>, transaction: Transaction, completion: () -> Unit) {

        // Needed because with zero attachments the loop below never runs, so no callback would
        // ever call completion.
        if (attachments.isEmpty()) return completion()

        // With three attachments the count goes 3, 2, 1, 0 as callbacks arrive, and completion
        // fires when it reaches 0.
        var remainingCount = attachments.size

        // completion runs once every upload has answered, whatever the outcome
        attachments.forEach { attachment ->
            attachmentsRepository.uploadAttachmentForTransaction(transaction.id, attachment.id) {
                remainingCount--
                if (remainingCount <= 0) completion()
            }
        }
    }

    /**
     * Every state change passes through here; states emitted while the view is inactive are logged
     * and lost, not queued.
     */
    private fun updateView(state: ManualTxDetail.ViewState) {
        Timber.i("Updating View with new state")
        if (view.isActive) {
            view.viewState = state
        } else {
            Timber.d("View not attached")
        }
    }

}
