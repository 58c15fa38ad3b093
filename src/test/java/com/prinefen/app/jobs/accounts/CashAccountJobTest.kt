/*
 * Tests creating a cash account, once through the screens and once through
 * CashAccountCreationPresenter alone. The screen test opens the manual transaction screen, starts
 * cash account creation, picks a currency and saves. It then reads the account from the activity's
 * result intent, checks it in AppHost.store and checks that no institution was added. The
 * presenter test records every view state in a list, so it can check the error for an empty name
 * and the creation of a Cash institution when none exists.
 */
package com.prinefen.app.jobs.accounts

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.cashAccountCreation.CashAccountCreation
import com.prinefen.app.ui.cashAccountCreation.CashAccountCreationActivity
import com.prinefen.app.ui.cashAccountCreation.CashAccountCreationPresenter
import com.prinefen.app.ui.currencySelector.CurrencySelectorActivity
import com.prinefen.app.views.custom_components.LoadingButton
import com.prinefen.stubserver.InstitutionRec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CashAccountJobTest {

    @Test
    fun cashAccountIsCreatedInThePickedCurrencyUnderTheCashInstitution() {
        val main = AppHost.signedIn()
        Route(main, Destination.AddManualTx(Session.safeLoadUser())).navigate()
        val manual = AppHost.next(main)
        manual.findViewById<View>(R.id.buttonNewAccount).performClick()
        val create = AppHost.next(manual) as CashAccountCreationActivity

        create.findViewById<EditText>(R.id.currencySelectorText).performClick()
        val picker = AppHost.next(create) as CurrencySelectorActivity
        val list = picker.findViewById<RecyclerView>(R.id.currencyList)
        // Each row title is the currency's name followed by its symbol in brackets, and the list
        // is expected to be sorted, so an index in this list matches the row position.
        val offered = AppHost.store.seed.currencies.map { "${it.name} (${it.symbol})" }.sorted()
        AppHost.waitFor { list.titles() == offered }
        list.rows()[offered.indexOf("New Zealand Dollar ($)")].performClick()
        create.receiveResultOf(picker)
        AppHost.waitFor { create.findViewById<EditText>(R.id.currencySelectorText).text.toString() == "New Zealand Dollar ($)" }

        create.findViewById<TextInputLayout>(R.id.accountNameEditTextLayout).editText!!.setText("Travel Cash")
        // Amount text with a currency sign and decimals is expected to be saved as 250.0.
        create.findViewById<EditText>(R.id.amountEditText).setText("$250.00")
        // Counting institutions before the save shows that the existing Cash institution is reused
        // rather than a new one created.
        val institutions = AppHost.store.seed.institutions.size
        create.findViewById<LoadingButton>(R.id.saveButton).button.performClick()
        AppHost.waitFor { create.isFinishing }

        // The creation screen returns RESULT_OK and the new account as a Parcelable under
        // ARG_ACCOUNT.
        val result = shadowOf(create)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        val account = result.resultIntent.getParcelableExtra<Account>(CashAccountCreationActivity.ARG_ACCOUNT)!!
        val saved = AppHost.store.account(account.id)
        assertEquals(listOf("Travel Cash", "NZD", "cash"), listOf(saved.title, saved.currency_code, saved.type))
        assertEquals(250.0, saved.starting_balance, 0.0)
        assertEquals(institutions, AppHost.store.seed.institutions.size)
        assertEquals("Cash", AppHost.store.seed.institutions.first { it.id == saved.institution_id }.title)
    }

    @Test
    fun cashInstitutionIsCreatedWhenNoneExistsAndANameIsRequired() {
        AppHost.signedIn()
        val states = mutableListOf<CashAccountCreation.ViewState>()
        // Each assignment to viewState is appended to states, and reading returns the latest, so
        // the test sees the whole sequence of states.
        val view = object : CashAccountCreation.View {
            override var viewState: CashAccountCreation.ViewState
                get() = states.last()
                set(value) { states += value }
            override var isActive = true
            override fun setCurrencyType(currencyCode: String) {}
        }
        val userId = Session.safeLoadUser().id
        val presenter = CashAccountCreationPresenter(view)

        // The Error state is read straight after the call, so a missing name has to be reported
        // synchronously.
        presenter.createAccount(CashAccountCreation.ViewModel(null, 0.0, "GBP"), userId)
        assertEquals("Please enter a name for the cash account", (states.last() as CashAccountCreation.ViewState.Error).message)

        val institutions = AppHost.store.seed.institutions
        // Renaming the seeded Cash institution under the store's lock leaves no institution titled
        // Cash, so the next save has to create one. The new InstitutionRec keeps the old id and
        // currency_code.
        synchronized(AppHost.store) { institutions.replaceAll { if (it.title == "Cash") InstitutionRec(it.id, "Wallets", it.currency_code) else it } }
        presenter.createAccount(CashAccountCreation.ViewModel("Coin Jar", 0.0, "GBP"), userId)
        // Loading lasts while the request runs, so the first later state is the outcome.
        AppHost.waitFor { states.last() !is CashAccountCreation.ViewState.Loading }
        val account = (states.last() as CashAccountCreation.ViewState.Saved).account
        val institution = institutions.first { it.id == AppHost.store.account(account.id).institution_id }
        // The new Cash institution takes the account's currency, GBP here, and exactly one
        // institution with that title exists afterwards.
        assertEquals(listOf("Cash", "GBP"), listOf(institution.title, institution.currency_code))
        assertEquals(1, institutions.count { it.title == "Cash" })
    }
}
