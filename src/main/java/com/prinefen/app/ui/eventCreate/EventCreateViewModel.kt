/*
 * Holds the editable state of a new event for data binding and derives the values the presenter
 * submits. Most setters store the value and notify valid along with any bound properties derived
 * from it, so the save control tracks the form. Text fields map through formatted properties:
 * amount text parses with the current account's currency formatter, the date goes through
 * DateHelpers, and the repeat interval goes through integer parsing. The sign of the amount is
 * kept apart from the typed number and is set by expenseToggleIndex.
 */
package com.prinefen.app.ui.eventCreate

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.prinefen.app.BR
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Event
import com.prinefen.app.data.source.models.EventRepeatType
import com.prinefen.app.data.source.models.Scenario
import com.prinefen.app.models.DateHelpers
import java.util.Date

class EventCreateViewModel(startingDate: Date, private val allAccounts: List<Account>) : BaseObservable() {

    /**
     * Built from allAccounts[0] during construction, so the account list must not be empty; the
     * selectedAccount setter replaces it later.
     */
    var currencyFormatter: CurrencyFormatter = CurrencyService.getFormatter(startingSelectedAccount().currencyCode)

    @get:Bindable
    var loading: Boolean = false
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
            notifyPropertyChanged(BR.loading)
        }

    @get:Bindable
    val title: String?
        get() = category?.title

    var category: Category? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.title)
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var note: String? = null
        set(value) {
            field = value
            notifyPropertyChanged(BR.note)
            notifyPropertyChanged(BR.valid)
        }

    var isBill: Boolean = false
        set(value) {
            field = value;
            notifyPropertyChanged(BR.valid)
        }
    var isTransfer: Boolean = false
        set(value) {
            field = value;
            notifyPropertyChanged(BR.valid)
        }

    var date: Date = startingDate
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var isRepeated: Boolean = false

    @get:Bindable
    var selectedRepeatType: EventRepeatType = EventRepeatType.ONCE
        set(value) {
            field = value
            notifyPropertyChanged(BR.selectedRepeatType)
            notifyPropertyChanged(BR.selectedRepeatTypeIndex)
            notifyPropertyChanged(BR.valid)
        }

    private var amount: Double = 0.0
        set(value) {
            field = value
            notifyPropertyChanged(BR.amount)
            notifyPropertyChanged(BR.valid)
        }

    /**
     * Amount is still 0.0 when this initializer runs, so 0 > 0 fails and the form starts at index
     * 1, the expense side.
     */
    @get:Bindable
    var expenseToggleIndex: Int = if (amount > 0) 0 else 1
        set(value) {
            field = value
            notifyPropertyChanged(BR.expenseToggleIndex)
            // Re-signs the stored amount to match the toggle, e.g. 12.5 becomes -12.5 when
            // switching to index 1.
            amount = if (value == 1) Math.abs(amount) * -1 else Math.abs(amount)
            notifyPropertyChanged(BR.amountFormatted)
        }

    /**
     * Derived from the toggle rather than from the stored amount's own sign, so a parsed 12.5
     * submits as -12.5 while the index is 1.
     */
    val signedAmount: Double
        get() = if (expenseToggleIndex == 1) Math.abs(amount) * -1 else Math.abs(amount)

    @get:Bindable
    var repeatInterval: Int = 1
        set(value) {
            field = value
            notifyPropertyChanged(BR.repeatInterval)
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var accounts: ArrayList<Account> = ArrayList(allAccounts)

    @get:Bindable
    var selectedAccount: Account = startingSelectedAccount()
        set(value) {
            field = value
            // Swapping the formatter makes amountFormatted re-render the same number in the new
            // account's currency.
            currencyFormatter = CurrencyService.getFormatter(value.currencyCode)
            notifyPropertyChanged(BR.amountFormatted)
            notifyPropertyChanged(BR.selectedAccount)
            notifyPropertyChanged(BR.selectedAccountIndex)
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var amountFormatted: String
        get() = currencyFormatter.formatCurrency(signedAmount)
        set(value) {
            // Only amount changes here; its setter raises the amount and valid notifications.
            this.amount = currencyFormatter.parse(value);
        }

    var dateFormatted: String
        get() = DateHelpers.utilityDateToString(date)
        set(value) {
            this.date = DateHelpers.utilityDateStringToDate(value)
        }

    @get:Bindable
    var repeatIntervalFormatted: String
        get() = repeatInterval.toString()
        set(value) {
            // Text that is not an integer, such as an empty field, resets the interval to 1.
            this.repeatInterval = try {
                Integer.parseInt(value)
            } catch (ex: NumberFormatException) {
                1
            }
        }

    /**
     * ONCE is filtered out, so while selectedRepeatType is still ONCE the index getter below
     * returns -1.
     */
    private val repeatTypeAvailableSelection: List<EventRepeatType>
        get() = Event.Companion.selectableRepeatTypes().filter { it != EventRepeatType.ONCE }

    val repeatTypeAvailableSelectionTitles: List<String>
        get() = repeatTypeAvailableSelection.map { it.selectableTitle }

    @get:Bindable
    var selectedRepeatTypeIndex: Int
        set(value) {
            selectedRepeatType = repeatTypeAvailableSelection[value]
        }
        get() = repeatTypeAvailableSelection.indexOf(this.selectedRepeatType)

    @get:Bindable
    val valid: Boolean
        get() {
            // A form is valid only with a category and a non-zero amount; no other field is
            // checked.
            if (category == null) {
                return false
            }

            return if (amount == 0.0) false else true
        }

    @get:Bindable
    var selectedAccountIndex: Int?
        set(value) {
            // A null index selects the first account; the getter returns -1 if selectedAccount is
            // not in accounts.
            selectedAccount = accounts[value ?: 0]
        }
        get() = accounts.indexOf(selectedAccount)

    val selectedAccountScenario: Scenario
        get() = this.selectedAccount.primaryScenario

    private fun startingSelectedAccount(): Account = allAccounts[0]
}
