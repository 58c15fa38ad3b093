/*
 * Drives the cash-transaction form end to end under Robolectric, reading the results back from the
 * store behind AppHost. Each test signs in, switches the bottom navigation to the Transactions tab
 * and taps its add button, then either fills the form or follows the path for a user without a
 * cash account. The test starts child screens (attachments, labels) itself from the intent the
 * form asked for. It then hands their result back with receiveResult and idles the main looper so
 * the form sees it. The second test changes seed accounts, so its finally block puts them back.
 */
package com.prinefen.app.jobs.transactions

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.children
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.jobs.attachments.pickNewestFromInbox
import com.prinefen.app.ui.cashAccountCreation.CashAccountCreationActivity
import com.prinefen.app.ui.labels.LabelActivity
import com.prinefen.app.ui.manualTransactions.ManualTransactionActivity
import com.prinefen.app.views.custom_components.LabelGroupView
import com.prinefen.app.views.custom_components.LabelView
import com.prinefen.app.views.custom_components.LoadingButton
import com.prinefen.stubserver.AccountRec
import com.prinefen.stubserver.AttachmentRec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class ManualTransactionTest {

    /**
     * A getter, so each use reads whatever store AppHost holds at that moment instead of one
     * captured when the test object was built.
     */
    private val store get() = AppHost.store

    /** Signs in, opens the Transactions tab and taps its add button. */
    private fun tapAddOnTransactionsTab(): AppCompatActivity {
        val main = AppHost.signedIn() as AppCompatActivity
        // tapAdd looks for the add button inside the fragment tagged TransactionPagerFragment, so
        // the Transactions tab must be selected before it is called.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_transactions
        tapAdd(main)
        return main
    }

    private fun tapAdd(main: AppCompatActivity) {
        // The !! and requireView fail the test at once if the pager fragment or its view is
        // absent, for example when the Transactions tab was never selected.
        main.supportFragmentManager.findFragmentByTag("TransactionPagerFragment")!!.requireView().findViewById<View>(R.id.addManualTxButton).performClick()
    }

    /**
     * Re-queried on every call because "save and add" swaps the form's view for a new one, so a
     * held reference would point at the old form.
     */
    private fun form(screen: ManualTransactionActivity) = screen.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()

    /**
     * Both fields take plain text, for example "8.50", and the form does its own parsing of the
     * amount.
     */
    private fun fill(screen: ManualTransactionActivity, payee: String, amount: String) {
        form(screen).findViewById<TextInputLayout>(R.id.payeeTextLayout).editText!!.setText(payee)
        form(screen).findViewById<EditText>(R.id.amountEditText).setText(amount)
    }

    @Test
    fun cashTransactionWithAnAttachmentThenAnother() {
        // The receipt has no transaction yet; once the form saves, its transaction_id is how the
        // test finds the new transaction.
        val receipt = AttachmentRec(store.newId(), "Receipt", "receipt.png", "image/png", ByteArray(8), created_at = 0, updated_at = 0)
        store.attachments += receipt
        // The add tap starts the form, and the result of AppHost.next is cast to that screen.
        val screen = AppHost.next(tapAddOnTransactionsTab()) as ManualTransactionActivity

        fill(screen, "Market stall", "8.50")
        // the cash transaction's attachments screen picks the unassigned receipt from the inbox
        form(screen).findViewById<View>(R.id.attachmentEditText).performClick()
        // The form starts the attachments screen for a result, and the test launches that same
        // intent through AppHost.start.
        val request = shadowOf(screen).nextStartedActivityForResult
        val onCashTx = AppHost.start(request.intent)
        pickNewestFromInbox(onCashTx)
        // Backing out sets the result code and intent that receiveResult then passes to the form.
        onCashTx.onBackPressed()
        shadowOf(screen).receiveResult(request.intent, shadowOf(onCashTx).resultCode, shadowOf(onCashTx).resultIntent)
        // Idling the main looper lets the form apply the returned attachment before the labels
        // step begins.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // two labels, one of them made on the label screen, show in the form's Labels field
        form(screen).findViewById<View>(R.id.labelEditText).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        val labels = AppHost.start(pick.intent) as LabelActivity
        // The chips sit one level down, inside the group's first child.
        val group = labels.findViewById<LabelGroupView>(R.id.labelGroupView).getChildAt(0) as ViewGroup
        // A lambda, so each call scans the chips again; they load asynchronously, which is why the
        // test waits before clicking.
        val holiday = { group.children.filterIsInstance<LabelView>().firstOrNull { it.labelText == "holiday" } }
        AppHost.waitFor { holiday() != null }
        holiday()!!.performClick()
        // The filter text becomes the name of the label that createLabelButton makes, giving the
        // second label "market".
        labels.findViewById<EditText>(R.id.filterEditText).setText("market")
        labels.findViewById<View>(R.id.createLabelButton).performClick()
        labels.onBackPressed()
        shadowOf(screen).receiveResult(pick.intent, shadowOf(labels).resultCode, shadowOf(labels).resultIntent)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The form joins labels with ", ": the picked label first, then the created one.
        assertEquals("holiday, market", form(screen).findViewById<EditText>(R.id.labelEditText).text.toString())

        // Kept so the wait below can tell when the form's view has been replaced.
        val firstForm = form(screen)
        firstForm.findViewById<View>(R.id.buttonSaveAndAdd).performClick()
        // "add another" puts a fresh form in its place
        AppHost.idleUntil { form(screen) !== firstForm }
        // single fails if no transaction carries the receipt's transaction_id, or if more than one
        // does.
        val first = store.seed.transactions.single { it.id == receipt.transaction_id }
        assertEquals("Market stall", first.payee)
        assertEquals(101, first.transaction_account_id)
        // Compared as a magnitude, so the sign the store gives the amount doesn't matter here:
        // typing "8.50" must give 8.5, within 0.001.
        assertEquals(8.5, Math.abs(first.amount), 0.001)

        fill(screen, "Ice cream", "3")
        // LoadingButton wraps the real button, so the click goes to its inner button.
        form(screen).findViewById<LoadingButton>(R.id.buttonSave).button.performClick()
        // A plain save closes the screen, unlike save-and-add, which keeps it open with a fresh
        // form.
        AppHost.idleUntil { screen.isFinishing }
        assertTrue(store.seed.transactions.any { it.payee == "Ice cream" && it.transaction_account_id == 101 })
    }

    @Test
    fun withNoCashAccountItLeadsToAccountCreationWithinThePlanLimit() {
        // first throws if the seed has no cash account; changing its type leaves the user with
        // none, and the finally block undoes this.
        val wallet = store.seed.accounts.first { it.type == "cash" }
        wallet.type = "bank"
        val extra = ArrayList<AccountRec>()
        try {
            val main = tapAddOnTransactionsTab()
            val screen = AppHost.next(main) as ManualTransactionActivity
            screen.findViewById<View>(R.id.addCashAccountButton).performClick()
            // Only the started component is checked; the creation screen itself is never run.
            assertEquals(CashAccountCreationActivity::class.java.name, shadowOf(screen).nextStartedActivityForResult.intent.component!!.className)

            // a plan with no accounts left gets its message instead
            while ((store.seed.subscription.account_limit ?: 0) > store.seed.accounts.size) {
                // Each extra is also kept in the list so that finally removes exactly these.
                extra += AccountRec(store.newId(), "Extra", "AUD", "bank", institution_id = 2, transaction_account_id = store.newId(), scenario_id = store.newId())
                store.seed.accounts += extra.last()
            }
            // Tapping add again now meets the limit check instead of opening the form.
            tapAdd(main)
            AppHost.idleUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
            val message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()
            // The message doubles as the assertion's failure text, so a mismatch shows what the
            // dialog actually said.
            assertTrue(message, message.startsWith("You've reached the account limit"))
            // Waits until the events recorded in the store include the limit event.
            AppHost.idleUntil { store.analyticsEvents.toString().contains("Hit Account Limit") }
        } finally {
            // Runs even when an assertion fails, so the seed is left as the test found it.
            wallet.type = "cash"
            store.seed.accounts -= extra.toSet()
        }
    }
}
