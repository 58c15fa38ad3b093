/*
 * Drives the accounts screens end to end under Robolectric: reordering the list in edit mode,
 * editing an account through currency and type pickers, and showing the net worth total.
 * accounts() signs in, routes to AccountActivity and waits for the four seeded rows. The tests
 * then tap toolbar items, click rows and hand picker results back with receiveResultOf, and
 * finally check what AppHost.store holds.
 */
package com.prinefen.app.jobs.accounts

import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.adapters.AccountEditingDelegateAdapter
import com.prinefen.app.adapters.ItemTouchHelperAdapter
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.account.AccountActivity
import com.prinefen.app.ui.accountEditing.AccountEditingActivity
import com.prinefen.app.ui.accountTypeSelector.AccountTypeSelectorActivity
import com.prinefen.app.ui.currencySelector.CurrencySelectorActivity
import com.prinefen.app.ui.netWorth.NetWorthActivity
import com.prinefen.app.views.custom_components.LoadingButton
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountsJobsTest {

    /**
     * Returns the screen and its list only after four titled rows are laid out, so callers can
     * index rows without racing the load.
     */
    private fun accounts(): Pair<AccountActivity, RecyclerView> {
        val main = AppHost.signedIn()
        Route(main, Destination.Accounts(Session.safeLoadUser())).navigate()
        val screen = AppHost.next(main) as AccountActivity
        val list = screen.findViewById<RecyclerView>(R.id.accountList)
        AppHost.waitFor { list.titles().size == 4 }
        return screen to list
    }

    /**
     * True when every laid-out row is bound to the editing adapter's view holder. An empty list
     * also counts as editing, because all() holds when there are no rows.
     */
    private fun RecyclerView.editing() = rows().all { getChildViewHolder(it) is AccountEditingDelegateAdapter.TurnsViewHolder }

    @Test
    fun accountsListIsReorderedInEditMode() {
        val (screen, list) = accounts()
        assertEquals(listOf("Wallet", "Everyday", "Rewards Card", "Savings"), list.titles())

        // The first tap enters edit mode. The wait matters because the cast below needs the list's
        // adapter to implement ItemTouchHelperAdapter.
        screen.tapMenu(R.id.edit)
        AppHost.waitFor { list.editing() }
        (list.adapter as ItemTouchHelperAdapter).onItemMove(0, 2)
        // The second tap leaves edit mode. The new order is then expected both on screen and in
        // the store's display_order.
        screen.tapMenu(R.id.edit)

        val order = listOf("Everyday", "Rewards Card", "Wallet", "Savings")
        AppHost.waitFor { list.titles() == order && !list.editing() }
        assertEquals(order, AppHost.store.seed.accounts.sortedBy { it.display_order }.map { it.title })
    }

    @Test
    fun accountIsEditedWithPickedCurrencyAndType() {
        val (screen, list) = accounts()
        screen.tapMenu(R.id.edit)
        AppHost.waitFor { list.editing() }
        // The last row is Savings, which the test later reads back from the store as account 4.
        list.rows().last().performClick()
        val edit = AppHost.next(screen) as AccountEditingActivity

        edit.findViewById<TextInputLayout>(R.id.accountNameEditTextLayout).editText!!.setText("Holiday Fund")

        edit.findViewById<EditText>(R.id.currencySelectorText).performClick()
        val currencies = AppHost.next(edit) as CurrencySelectorActivity
        val currencyList = currencies.findViewById<RecyclerView>(R.id.currencyList)
        currencyList.rows().first { it.findViewById<TextView>(R.id.title).text == "Euro (€)" }.performClick()
        // Each picker is a separate activity, and the editing screen only updates its field after
        // the picker's result is handed back.
        edit.receiveResultOf(currencies)

        edit.findViewById<EditText>(R.id.accountTypeSelectorText).performClick()
        val types = AppHost.next(edit) as AccountTypeSelectorActivity
        val typeList = types.findViewById<RecyclerView>(R.id.accountTypeList)
        typeList.rows().first { it.findViewById<TextView>(R.id.title).text == "Investment" }.performClick()
        edit.receiveResultOf(types)
        // Waiting on the type field's text confirms the picked type was applied before the save is
        // tapped.
        AppHost.waitFor { edit.findViewById<EditText>(R.id.accountTypeSelectorText).text.toString() == "Investment" }

        edit.findViewById<LoadingButton>(R.id.saveButton).button.performClick()
        AppHost.waitFor { edit.isFinishing }
        val saved = AppHost.store.account(4)
        // Picking the label Investment is expected to store the type stocks, so the shown label
        // and the stored value differ.
        assertEquals(listOf("Holiday Fund", "EUR", "stocks"), listOf(saved.title, saved.currency_code, saved.type))
    }

    @Test
    fun netWorthTotalsTheAccountsBalances() {
        val main = AppHost.signedIn()
        Route(main, Destination.NetWorth(Session.safeLoadUser())).navigate()
        val screen = AppHost.next(main) as NetWorthActivity
        val list = screen.findViewById<RecyclerView>(R.id.netWorthList)
        val store = AppHost.store
        // The expected text is the sum of every seeded account's balance on the store's today,
        // formatted by the AUD formatter's simpleCurrency. The wait ends once any row shows
        // exactly that string.
        val total = store.seed.accounts.sumOf { store.balanceOn(it, store.today()) }
        val expected = CurrencyService.getFormatter("AUD").simpleCurrency(total)
        AppHost.waitFor { list.rows().any { it.findViewById<TextView>(R.id.amountText)?.text?.toString() == expected } }
    }
}
