/*
 * Holds the editable state of a manual transaction form for data binding, with setters calling
 * notifyPropertyChanged so bound views refresh. Many input setters also re-notify valid, which is
 * recomputed on each read from the payee, the selected account, the amount and two loading flags.
 * Choosing an account replaces currencyFormatter and fires accountChangedCallback, and
 * amountFormatted formats and parses through that formatter. The stored amount carries no sign of
 * its own; getFinalAmount negates it when expenseToggleIndex selects spending.
 */
package com.prinefen.app.ui.manualTransactions.transactionDetail

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.prinefen.app.BR
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.extensions.pluralise
import com.prinefen.app.models.DateHelpers
import java.util.Date
import timber.log.Timber

class ManualTxDetailViewModel(
        payee: String?,
        selectedAccount: Account?,
        accounts: ArrayList<Account> = arrayListOf(),
        amount: Double = 0.0,
        date: Date = Date(),
        isTransfer: Boolean = false,
        category: Category?,
        note: String?,
        labels: ArrayList<String> = arrayListOf(),
        baseCurrency: String,
        /*
        Call accountChangedCallback whenever account is changed.
         */
        var accountChangedCallback: ((account: Account) -> Unit)?
) : BaseObservable() {
    /**
     * SUGGESTED CATEGORY RULES
     */

    @get:Bindable
    var categoryRulePayeeText: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.categoryRulePayeeText)
            // Display button on change
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var displayCategoryRuleField: Boolean = false
        set(value) {
            field = value
            // Value to hide UI
            notifyPropertyChanged(BR.displayCategoryRuleField)
            // UI Controlled from categoryRulePayeeText
            notifyPropertyChanged(BR.categoryRulePayeeText)
            // Disable button on change
            notifyPropertyChanged(BR.valid)
        }


    // Disallow saving if tx is being created
    @get:Bindable var loading: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
            notifyPropertyChanged(BR.loading)
        }

    // Disallow saving if account is being created
    @get:Bindable
    var loadingAccountCreation: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
            notifyPropertyChanged(BR.loadingAccountCreation)
        }

    private var validValue: Boolean = false

    @get:Bindable
    var valid: Boolean
        get() {
            // Nothing is cached here, since each read rechecks the live fields; e.g. payee "Cafe",
            // an account, amount 4.5 and neither flag loading gives true, while blanking the payee
            // gives false.
            if (payee.isNullOrBlank()) {
                return false
            }
            if (selectedAccount == null) {
                return false
            }
            // Only an exact 0.0 is rejected; any other value passes, whatever its sign.
            if (amount == 0.0) {
                return false
            }
            if (this.loading) {
                return false
            }
            if (this.loadingAccountCreation) {
                return false
            }
            return true
        }
        set(value) {
            validValue = value
        }

    /**
     * Not bindable itself; setting it only re-notifies valid so the save state refreshes.
     */
    var payee: String? = payee
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
        }

    var amount: Double = amount
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
        }


    var date: Date = date
    var isTransfer: Boolean = isTransfer

    @get:Bindable
    var accounts: ArrayList<Account> = accounts
        set(value) {
            field = value
            notifyPropertyChanged(BR.accounts)
        }

    @get:Bindable
    var selectedAccount: Account? = selectedAccount
        set(value) {
            field = value
            // A null account leaves the previous formatter in place and skips the callback, but
            // the notifications below still fire.
            if (value != null) {
                currencyFormatter = CurrencyService.getFormatter(value.currencyCode)
                // The callback runs after the formatter is swapped and before the bound properties
                // are re-notified.
                accountChangedCallback?.let { it(value) }
            }
            // Re-notified because the new account may use a different currency, which changes the
            // formatted text.
            notifyPropertyChanged(BR.amountFormatted)
            notifyPropertyChanged(BR.selectedAccount)
            notifyPropertyChanged(BR.selectedAccountIndex)
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var category: Category? = category
        set(value) {
            field = value
            notifyPropertyChanged(BR.category)
        }

    var note: String? = note
    var labels: ArrayList<String> = labels
        set(value) {
            field = value
            notifyPropertyChanged(BR.labelsFormatted)
        }
    var attachments: ArrayList<Attachment> = arrayListOf()
        set(value) {
            field = value
            notifyPropertyChanged(BR.attachmentsFormatted)
            notifyPropertyChanged(BR.valid)
        }

    private val baseCurrency: String = baseCurrency

    /**
     * Uses the initial account's currency code, falling back to baseCurrency when no account was
     * passed in.
     */
    var currencyFormatter: CurrencyFormatter = CurrencyService.getFormatter(selectedAccount?.currencyCode ?: baseCurrency)

    var dateFormatted: String
        get() {
            // Converted through DateHelpers in both directions; this property is not bindable and
            // notifies nothing.
            return DateHelpers.utilityDateToString(date)
        }
        set(value) {
            Timber.i("Value: ${value}")
            date = DateHelpers.utilityDateStringToDate(value)
        }

    @get:Bindable
    var amountFormatted: String
        get() {
            // The result depends on which account is selected, because that account sets the
            // formatter.
            val formattedAmount = currencyFormatter.formatCurrency(amount)
            return formattedAmount
        }
        set(value) {
            // Assigning through the amount setter re-notifies valid after parsing.
            amount = currencyFormatter.parse(value)
        }

    /**
     * The getter yields -1 when selectedAccount is null or not in accounts. The setter maps a null
     * index to 0 and goes through selectedAccount's setter, so the formatter and callback update
     * too, and an index outside accounts throws IndexOutOfBoundsException.
     */
    @get:Bindable
    var selectedAccountIndex: Int?
        get() = accounts.indexOf(selectedAccount)
        set(value) {
            selectedAccount = accounts[value ?: 0]
        }

    private var labelsFormattedValue: String = ""

    @get:Bindable
    var labelsFormatted: String
        get() {
            var rt = StringBuilder();
            // Only the last label has no separator after it, so ["food", "travel"] becomes "food,
            // travel" and an empty list gives "".
            labels.mapIndexed { index, label ->
                if (index == labels.lastIndex) {
                    rt.append(label)
                } else {
                    rt.append("$label, ")
                }
            }
            return rt.toString()
        }
        set(value) {
            labelsFormattedValue = value
        }

    private var attachmentsFormattedValue: String = ""

    @get:Bindable
    var attachmentsFormatted: String
        get() {
            // Non-empty lists show the count followed by pluralise's result for that count.
            return if (attachments.isEmpty()) {
                "No attachments. Tap to add"
            } else {
                "${attachments.size} ${pluralise("attachment", attachments.size)}. Tap to view"
            }
        }
        set(value) {
            attachmentsFormattedValue = value
        }

    /**
     * Index 1 selects spending (a negative amount)
     */
    @get:Bindable
    var expenseToggleIndex = 1
        set(value) {
            // Notifies BR.expenseToggleValue and BR.expenseToggleIndex.
            field = value
            notifyPropertyChanged(BR.expenseToggleValue)
            notifyPropertyChanged(BR.expenseToggleIndex)
        }

    /**
     * If true, Amount is a negative amount
     */
    fun isNegativeAmount(): Boolean {
        // Only index 1 means spending; every other index is treated as income.
        return this.expenseToggleIndex == 1
    }

    /**
     * Return amount based on whether or not spending or income is selected
     */
    fun getFinalAmount(): Double {
        // With amount 12.5, index 1 gives -12.5 and index 0 gives 12.5.
        return if (this.isNegativeAmount()) this.amount * -1 else this.amount
    }


    override fun toString(): String {
        // Shows the signed final amount rather than the raw stored one.
        return "ManualTxDetailViewModel(payee=$payee, selectedAccount=$selectedAccount, amount=${this.getFinalAmount()}, category=$category, note=$note, labels=$labels)"
    }


}
