/*
 * Defines the account editing screen's presenter, view and listener contracts, its view states,
 * and an observable ViewModel holding edits to one Account. The ViewModel starts from the
 * account's values and tells data binding of changes through field ids. Its display getters derive
 * their text and icon from currencyType and accountType on each read. convertToAccount builds a
 * new Account from the edited name, currency code and type, and passes every other field through
 * from the original.
 */
package com.prinefen.app.ui.accountEditing

import androidx.databinding.BaseObservable
import androidx.databinding.Bindable
import com.prinefen.app.data.CurrencyFormatter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.models.AccountType

class AccountEditing {

    interface Presenter {
        fun saveAccount(viewModel: ViewModel)
    }

    interface View {
        var viewState: ViewState
        fun isActive(): Boolean
        fun setActive(isActive: Boolean)

        fun setAccountType(accountType: AccountType)
        fun setCurrencyType(currencyCode: String)
    }

    interface Listener {
        fun accountTypeSelector(type: AccountType)
        fun currencySelector(currencyCode: String)
        fun saved(account: Account)
    }

    sealed class ViewState {
        class Loading : ViewState()
        class Data(val viewModel: ViewModel) : ViewState()
        class Empty : ViewState()
        class Error(val errorMessage: String) : ViewState()
        class Saved(val account: Account) : ViewState()
    }

    // notifyPropertyChanged takes generated data binding field ids
    class ViewModel(private val account: Account) : BaseObservable() {

        /**
         * Must stay declared above currencyType, whose initializer reads it; setting currencyType
         * overwrites it with the formatter's currency id.
         */
        var currencyCode: String = account.currencyCode
        var currencyType: CurrencyFormatter = CurrencyService.getFormatter(currencyCode)
            set(value) {
                field = value
                currencyCode = value.currency.id
                notifyPropertyChanged(15)
            }
        var currencyTypeFormattedString: String = ""
        @Bindable
        get() {
            val name = currencyType.currency.name
            val symbol = currencyType.currency.symbol
            // For a currency named "Euro" with symbol "€" this gives "Euro (€)"; a null symbol
            // gives the name alone.
            return if (symbol != null) "$name ($symbol)" else name
        }

        /**
         * accountIcon and accountTypeFormattedString read this in their getters, so they change
         * only through this setter.
         */
        var accountType: AccountType = account.type
            set(value) {
                field = value
                notifyPropertyChanged(2)
                notifyPropertyChanged(4)
            }
        var accountIcon: Int = account.type.icon
        @Bindable
        get() = accountType.icon
        var accountTypeFormattedString: String = ""
        @Bindable
        get() = accountType.title
        var valid: Boolean = false
        @Bindable
        get() {
            // False for a null, empty or whitespace-only name, e.g. "  ", and false while loading
            // even when the name is filled.
            if (accountName.isNullOrBlank()) return false
            return !loading
        }
        var loading: Boolean = false
        @Bindable
        get() = field
            set(value) {
                // This setter and accountName's setter both notify id 47, so a binding on that id
                // is refreshed by either change.
                field = value
                notifyPropertyChanged(47)
                notifyPropertyChanged(25)
            }
        var accountName: String? = account.title
            set(value) {
                field = value
                notifyPropertyChanged(47)
            }

        /**
         * A null accountName becomes an empty string here.
         */
        fun convertToAccount() = Account(
                account.id,
                accountName ?: "",
                currencyCode,
                account.currentBalance,
                account.currentBalanceDate,
                account.currentBalanceBaseCurrency,
                accountType,
                account.isNetWorth,
                account.primaryTransactionAccount,
                account.primaryScenario,
                account.transactionAccounts,
                account.scenarios,
                account.createdAt,
                account.updatedAt)
    }
}
