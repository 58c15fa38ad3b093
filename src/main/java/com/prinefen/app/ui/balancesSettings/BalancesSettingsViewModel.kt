/*
 * Holds the editable balances settings as observable data-binding properties: the per-account
 * active map, and the months before and after today with string forms for text fields. Setters
 * notify the binding using the generated ids. The valid property combines the map and the month
 * counts into the condition the fragment checks before saving.
 */
package com.prinefen.app.ui.balancesSettings

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable

import com.prinefen.app.data.source.models.Account

/**
 * The constructor arguments seed the properties directly, and the map is held by reference, so the
 * fragment's in-place edits land in this same map.
 */
class BalancesSettingsViewModel (
        accountActiveStatuses: HashMap<Account, Boolean>,
        displayNumberOfMonthsBeforeToday: Int,
        displayNumberOfMonthsAfterToday: Int) : BaseObservable() {

        // 47 and 25 are generated data binding property ids
        @get:Bindable
        var accountActiveStatuses: HashMap<Account, Boolean> = accountActiveStatuses
                set(value) {
                        field = value
                        // Notifies even when the same map instance is assigned again, which is how
                        // the fragment's in-place edits reach the binding.
                        notifyPropertyChanged(47)
                }

        @get:Bindable
        var numberOfMonthsBefore : Int = displayNumberOfMonthsBeforeToday
                set(value) {
                        field = value
                        notifyPropertyChanged(47)
                }

        @get:Bindable
        var numberOfMonthsBeforeFormatted : String
                get() = "$numberOfMonthsBefore"
                set(value: String) {
                        // Text that is not an integer, such as an empty field or "abc", falls back
                        // to 1; "6" becomes 6; the Int setter then notifies.
                        try {
                                numberOfMonthsBefore = value.toInt()
                        }catch (e: NumberFormatException){
                                numberOfMonthsBefore = 1
                        }
                }

        @get:Bindable
        var numberOfMonthsAfter : Int = displayNumberOfMonthsAfterToday
                set(value) {
                        field = value
                        notifyPropertyChanged(47)
                }

        @get:Bindable
        var numberOfMonthsAfterFormatted : String
                get() = "$numberOfMonthsAfter"
                set(value: String) {
                        // Same fallback to 1 as for months before; for example, "x" stores 1 and
                        // "12" stores 12.
                        try {
                                numberOfMonthsAfter = value.toInt()
                        }catch (e: NumberFormatException){
                                numberOfMonthsAfter = 1
                        }
                }

        @get:Bindable
        var loading = false
                set(value) {
                        field = value
                        notifyPropertyChanged(47)
                        // Sends both ids so that views bound to either of them refresh when
                        // loading changes.
                        notifyPropertyChanged(25)
                }

        @get:Bindable
        val valid: Boolean
                get() {
                        // True when at least one entry in the map is true, meaning at least one
                        // account is checked.
                        val anyAccountsSelected =
                                accountActiveStatuses.filter { it.value }.count() > 0
                        // Only one of the two counts has to be nonzero: before 0 and after 3
                        // passes, while both 0 fails.
                        val monthsSelected = numberOfMonthsBefore != 0 || numberOfMonthsAfter != 0
                        return anyAccountsSelected && monthsSelected
                }

}
