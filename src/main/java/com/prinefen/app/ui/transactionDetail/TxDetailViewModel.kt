package com.prinefen.app.ui.transactionDetail

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.prinefen.app.BR
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.TransactionType
import com.prinefen.app.extensions.pluralise
import com.prinefen.app.models.DateHelpers
import java.util.Date
import kotlin.math.abs

/**
 * Bindable form state for editing one existing transaction; convertToTransaction builds the edited
 * copy, keeping the original ids, account and server fields. Only a cash transaction may be
 * deleted.
 */
class TxDetailViewModel(private val transaction: Transaction, private val isCash: Boolean) : BaseObservable() {

    val id: Int
        get() = transaction.id

    val currencyFormatter: CurrencyFormatter = CurrencyService.getFormatter(transaction.transactionAccount.currencyCode)

    // Disallow saving while the transaction is being saved or deleted
    @get:Bindable
    @get:JvmName("getLoading")
    var isLoading: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.loading)
            notifyPropertyChanged(BR.valid)
        }

    var payee: String = transaction.payee
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
        }

    /**
     * Kept without its sign; expenseToggleIndex decides the sign.
     */
    private var amount: Double = abs(transaction.amount)
        set(value) {
            field = abs(value)
            notifyPropertyChanged(BR.valid)
        }

    /**
     * Index 1 selects spending (a negative amount), index 0 income.
     */
    private val originalExpenseToggleIndex = if (transaction.amount < 0) 1 else 0

    @get:Bindable
    var expenseToggleIndex: Int = originalExpenseToggleIndex
        set(value) {
            field = value
            notifyPropertyChanged(BR.expenseToggleIndex)
            notifyPropertyChanged(BR.amountFormatted)
        }

    private val signedAmount: Double
        get() = if (expenseToggleIndex == 1) -amount else amount

    @get:Bindable
    var amountFormatted: String
        get() = currencyFormatter.formatCurrency(signedAmount)
        set(value) {
            amount = currencyFormatter.parse(value)
        }

    var date: Date = transaction.date

    var dateFormatted: String
        get() = DateHelpers.utilityDateToString(date)
        set(value) {
            date = DateHelpers.utilityDateStringToDate(value)
        }

    @get:Bindable
    var category: Category? = transaction.category
        set(value) {
            field = value
            notifyPropertyChanged(BR.category)
        }

    /**
     * SUGGESTED CATEGORY RULES
     */

    @get:Bindable
    var categoryRulePayeeText: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.categoryRulePayeeText)
        }

    @get:Bindable
    var displayCategoryRuleField: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.displayCategoryRuleField)
            notifyPropertyChanged(BR.categoryRulePayeeText)
        }

    @get:Bindable
    var note: String? = transaction.note
        set(value) {
            field = value
            notifyPropertyChanged(BR.note)
        }

    var labels: ArrayList<String>? = transaction.labels?.let { ArrayList(it) }
        set(value) {
            field = value
            notifyPropertyChanged(BR.labelsFormatted)
        }

    /**
     * Labels joined with ", "; the field only opens the label picker, so text written back to it
     * is ignored.
     */
    @get:Bindable
    var labelsFormatted: String
        get() = labels?.joinToString(", ") ?: ""
        set(value) {}

    var transfer: Boolean = transaction.isTransfer ?: false

    /**
     * The confirm toggle is only offered while the transaction still needs review.
     */
    @get:Bindable
    val needsReview: Boolean = transaction.needsReview == true

    /**
     * Set from the confirm toggle; a confirmed transaction is saved as reviewed.
     */
    var confirmReview: Boolean = false

    /**
     * The first attachment list loaded, against which changes are told.
     */
    var originalAttachments: ArrayList<Attachment>? = null

    var attachments: ArrayList<Attachment> = arrayListOf()
        set(value) {
            field = value
            notifyPropertyChanged(BR.attachmentsFormatted)
        }

    /**
     * The field only opens the attachment screen, so text written back to it is ignored.
     */
    @get:Bindable
    var attachmentsFormatted: String
        get() = if (attachments.isEmpty()) {
            "No attachments. Tap to add"
        } else {
            "${attachments.size} ${"attachment".pluralise(attachments.size)}. Tap to view"
        }
        set(value) {}

    @get:Bindable
    val isDeleteEnabled: Boolean
        get() = isCash

    @get:Bindable
    val valid: Boolean
        get() = payee.isNotBlank() && !isLoading

    /**
     * True when the edited transaction or its attachments differ from what was loaded.
     */
    @Bindable
    fun isChanged(): Boolean {
        val edited = convertToTransaction()
        val attachmentsChanged = originalAttachments?.let { original ->
            original.map { it.id } != attachments.map { it.id }
        } ?: false
        return edited != transaction || attachmentsChanged
    }

    fun convertToTransaction(): Transaction {
        return transaction.copy(
                payee = payee,
                date = date,
                category = category,
                amount = signedAmount,
                // The type follows the toggle only once the toggle is changed.
                type = when (expenseToggleIndex) {
                    originalExpenseToggleIndex -> transaction.type
                    1 -> TransactionType.DEBIT
                    else -> TransactionType.CREDIT
                },
                isTransfer = if (transfer == (transaction.isTransfer ?: false)) transaction.isTransfer else transfer,
                needsReview = if (confirmReview) false else transaction.needsReview,
                note = note,
                labels = labels
        )
    }
}
