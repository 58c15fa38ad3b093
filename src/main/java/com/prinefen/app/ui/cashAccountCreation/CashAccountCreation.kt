/*
 * Groups the contract for creating a cash account: view states, the view, listener and presenter
 * interfaces, and an observable form model bound to the layout. The model's setters fire
 * data-binding notifications for dependent properties. Changing the name, loading flag or currency
 * therefore refreshes derived fields such as valid and the formatted amount.
 */
package com.prinefen.app.ui.cashAccountCreation

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.prinefen.app.BR
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Account

class CashAccountCreation {

    sealed class ViewState {
        class Editing : ViewState()
        class Loading : ViewState()
        class Saved(val account: Account) : ViewState()
        class Error(val message: String) : ViewState()
    }

    interface View {
        var viewState: ViewState
        var isActive: Boolean

        fun setCurrencyType(currencyCode: String)
    }

    interface Listener {
        fun accountCreated(account: Account)

        fun currencySelector(currencyCode: String)
    }

    interface Presenter {
        fun createAccount(viewModel: ViewModel, userId: Int)
        fun updateCurrencyType(currencyCode: String, accountSettingsViewModel: ViewModel)
    }


    class ViewModel(
        accountName: String?,
        openingBalance: Double = 0.0,
        currencyCode: String
    ) : BaseObservable() {
        /**
         * Also notifies valid, because valid is computed from loading and would otherwise show a
         * stale value.
         */
        @get:Bindable
        var loading: Boolean = false
            set(value) {
                field = value
                notifyPropertyChanged(BR.valid)
                notifyPropertyChanged(BR.loading)
            }

        /**
         * Computed on every read and ignores its stored field: a name of "  " gives false, and
         * "Cash" gives false while loading and true otherwise.
         */
        @get:Bindable
        var valid: Boolean = false
            get() = !accountName.isNullOrBlank() && !loading

        var openingBalance: Double = openingBalance

        var currencyCode: String = currencyCode

        var accountName: String? = accountName
            set(value) {
                field = value
                notifyPropertyChanged(BR.valid)
            }

        var currencyType: CurrencyFormatter = CurrencyService.getFormatter(currencyCode)
            set(value) {
                field = value
                // Keeps currencyCode in step with the newly chosen formatter.
                currencyCode = value.currency.id
                notifyPropertyChanged(BR.currencyTypeFormattedString)
                notifyPropertyChanged(BR.amountFormatted)
            }

        @get:Bindable
        var currencyTypeFormattedString: String = ""
            get() {
                val currency = currencyType.currency
                // A currency named Euro with symbol € yields "Euro (€)"; with no symbol it yields
                // just the name.
                return currency.symbol?.let { currency.name + " (${it})" } ?: currency.name
            }
            set(value) {
                field = value
            }

        @get:Bindable
        var amountFormatted: String
            get() = currencyType.formatCurrency(openingBalance)
            set(value) {
                openingBalance = currencyType.parse(value)
            }
    }
}
