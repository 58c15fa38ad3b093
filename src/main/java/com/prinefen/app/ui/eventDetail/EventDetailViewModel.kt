/*
 * Keeps an editable copy of one Event's fields for a data-binding detail screen, seeded from that
 * event and a list of accounts, and builds a new Event from the edited values in convertToEvent.
 * Setters report changes to bound views through BaseObservable, and most of them also report
 * BR.valid. Text properties convert between bound strings and the stored amount, date and repeat
 * interval. Index properties map selector positions to repeat types and accounts. The sign of the
 * amount is set by expenseToggleIndex, where 1 means an expense and gives a negative amount.
 */
package com.prinefen.app.ui.eventDetail

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.prinefen.app.BR
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Event
import com.prinefen.app.data.source.models.EventRepeatType
import com.prinefen.app.models.DateHelpers
import java.util.Date
import kotlin.math.abs

class EventDetailViewModel(private val event: Event, private val allAccounts: List<Account>) : BaseObservable() {

    @get:Bindable
    var loading : Boolean = false
        set(value) {
            field = value

            notifyPropertyChanged(BR.valid)
            notifyPropertyChanged(BR.loading)
        }

    /**
     * Starts with the event's currency, but the selectedAccount setter replaces it with the
     * selected account's currency. From then on amountFormatted formats and parses in that
     * currency, while convertToEvent still writes event.currencyCode.
     */
    var currencyFormatter: CurrencyFormatter = CurrencyService.getFormatter(event.currencyCode)

    var title: String = event.category.title
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
        }

    /**
     * Only expenseToggleIndex and the amountFormatted setter write this value. Readers use
     * signedAmount, which applies the toggle's sign.
     */
    private var amount: Double = event.amount
        private set(value) {
            field = value
            notifyPropertyChanged(BR.amount)
            notifyPropertyChanged(BR.valid)
        }

    var date: Date = event.date
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
        }

    var isTransfer: Boolean = event.category.isTransfer
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
        }

    var isBill: Boolean = event.category.isBill
        set(value) {
            field = value
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var note: String? = event.note
        set(value) {
            field = value

            notifyPropertyChanged(BR.note)
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var isRepeated: Boolean = event.repeatType != EventRepeatType.ONCE

    @get:Bindable
    var repeatInterval: Int = event.repeatInterval
        set(value) {
            field = value

            notifyPropertyChanged(BR.repeatInterval)
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var selectedRepeatType: EventRepeatType = event.repeatType
        set(value) {
            field = value

            notifyPropertyChanged(BR.selectedRepeatType)
            notifyPropertyChanged(BR.selectedRepeatTypeIndex)
            notifyPropertyChanged(BR.valid)
        }

    @get:Bindable
    var expenseToggleIndex : Int = (if (amount < 0) 1 else 0)
        set(value) {
            field = value
            notifyPropertyChanged(BR.expenseToggleIndex)
            // Rewrites the stored amount so its sign matches the toggle. For example, 25.0 becomes
            // -25.0 when the toggle moves to 1 and goes back to 25.0 at 0. The formatted text is
            // then refreshed.
            amount = if (value == 1) (abs(amount) * -1) else abs(amount)
            notifyPropertyChanged(BR.amountFormatted)
        }

    @get:Bindable
    var accounts : ArrayList<Account> = ArrayList(allAccounts)

    @get:Bindable
    var selectedAccount : Account? = determineStartingSelectedAccount()
        set(value) {
            field = value

            // A null account keeps the previous formatter.
            if (value != null) { currencyFormatter = CurrencyService.getFormatter(value.currencyCode) }

            notifyPropertyChanged(BR.amountFormatted)
            notifyPropertyChanged(BR.selectedAccount)
            notifyPropertyChanged(BR.selectedAccountIndex)
            notifyPropertyChanged(BR.valid)

        }

    /**
     * The sign comes from the toggle, not from the stored amount. For example, typing "-10" while
     * the toggle is 0 still yields 10.0.
     */
    private val signedAmount : Double
        get() = if (expenseToggleIndex == 1) (abs(amount) * -1) else abs(amount)

    @get:Bindable
    var amountFormatted: String
        get() = currencyFormatter.formatCurrency(signedAmount)
        set(value) {
            // The parsed value is stored as typed. BR.amount and BR.valid are notified, but
            // amountFormatted is not.
            amount = currencyFormatter.parse(value)
        }

    var dateFormatted : String
        get() = DateHelpers.utilityDateToString(date)
        set(value) {
            date = DateHelpers.utilityDateStringToDate(value)
    }

    @get:Bindable
    var repeatIntervalFormatted: String
        get() = repeatInterval.toString()
        set(value) {
            // Text that is not an integer, such as "" or "abc", falls back to 1. Text like "3"
            // gives 3. The value passes through the repeatInterval setter, which notifies the
            // bound views.
            repeatInterval = try {
                value.toInt()
            } catch (exc: NumberFormatException) {
                1
            }
        }

    private val repeatTypeAvailableSelection : List<EventRepeatType>
        get() {
            // ONCE is excluded, so the list holds only repeating types.
            return Event.selectableRepeatTypes().filter { it != EventRepeatType.ONCE }
        }

    val repeatTypeAvailableSelectionTitles : List<String>
        get() = repeatTypeAvailableSelection.map { it.selectableTitle }

    @get:Bindable
    var selectedRepeatTypeIndex : Int
        get() = repeatTypeAvailableSelection.indexOf(selectedRepeatType)
        set(value) {
            // The value must be a valid position in the filtered list, or the list access throws.
            selectedRepeatType = repeatTypeAvailableSelection[value]
        }

    fun convertToEvent(): Event {
        // Identity, category, scenario, currency, colour and series fields come from the original
        // event. Only the amount, date, note, repeat type and interval take edited values. The
        // title, isTransfer, isBill, isRepeated and selectedAccount values are not carried over.
        return Event(
                id = event.id,
                category = event.category,
                scenario = event.scenario,
                amount = signedAmount,
                currencyCode = event.currencyCode,
                date = date,
                colour = event.colour,
                note = note,
                repeatType = selectedRepeatType,
                repeatInterval = repeatInterval,
                seriesId = event.seriesId,
                seriesStartId = event.seriesStartId,
                infiniteSeries = event.infiniteSeries
            )
    }

    @get:Bindable
    val valid
        get() = true

    // The first account that owns the event's scenario, if any
    private fun determineStartingSelectedAccount() : Account? {
        // Returns null when allAccounts is empty or no account lists a scenario whose id matches.
        return allAccounts.firstOrNull { account ->
            account.scenarios.any { it.id == event.scenario.id }
        }
    }

    @get:Bindable
    var selectedAccountIndex : Int?
        get() { return accounts.indexOf(selectedAccount) }
        set(value) {
            // A null index picks the first account, and an empty accounts list makes this access
            // throw.
            selectedAccount = accounts[value ?: 0]
        }

}
