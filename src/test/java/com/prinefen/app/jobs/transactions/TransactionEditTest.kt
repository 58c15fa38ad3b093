/*
 * Edits seeded transactions through the list and detail screens, then checks the results on the
 * store's seed records. listScreen routes a signed-in user to a list, and openFirst waits for
 * rows, lays the RecyclerView out and clicks the first transaction. save taps the detail's save
 * button and waits for the screen to finish. Pickers (category selector, labels) are started from
 * the detail's pending request, and their results are handed back by hand. Assertions read TxRec
 * objects taken from the seed before the edit, so the store's updates must land on those same
 * records.
 */
package com.prinefen.app.jobs.transactions

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.textfield.TextInputLayout
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.adapters.PagerAdapter
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.categorySelector.CategorySelectorActivity
import com.prinefen.app.ui.labels.LabelActivity
import com.prinefen.app.ui.transaction.TransactionListViewState
import com.prinefen.app.ui.transaction.TransactionsFragment
import com.prinefen.app.ui.transactionDetail.TxDetailActivity
import com.prinefen.app.views.custom_components.LabelView
import com.prinefen.app.views.custom_components.LoadingButton
import com.prinefen.stubserver.TxRec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TransactionEditTest {

    private val txs get() = AppHost.store.seed.transactions

    /**
     * Sums rows across all day sections, and gives null while the fragment's state is anything
     * other than Data, for example while loading.
     */
    private fun rowCount(fragment: TransactionsFragment) =
            (fragment.viewState as? TransactionListViewState.Data)?.viewModel?.transactions?.values?.sumOf { it.size }

    /** Waits for the list, taps its first transaction and starts the detail screen the list asks for. */
    private fun openFirst(screen: AppCompatActivity, fragment: TransactionsFragment): TxDetailActivity {
        // Null counts as 0, so the wait continues until rows exist.
        AppHost.idleUntil { (rowCount(fragment) ?: 0) > 0 }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.transactionList)
        // The layout pass creates view holders; without it, findViewHolderForAdapterPosition has
        // nothing to return.
        AppHost.layOut(list, 1920)
        // Position 1 is the first transaction row, because position 0 holds the newest date's
        // section heading.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        return AppHost.next(screen) as TxDetailActivity
    }

    /**
     * The destination needs the signed-in user, so callers pass a lambda that receives the user
     * loaded after sign-in.
     */
    private fun listScreen(destination: (User) -> Destination): AppCompatActivity {
        val main = AppHost.signedIn()
        Route(main, destination(Session.safeLoadUser())).navigate()
        return AppHost.next(main) as AppCompatActivity
    }

    /** Taps the category field, picks the category in the selector and hands its result back. */
    private fun pickCategory(detail: TxDetailActivity, parentId: Int, categoryId: Int) {
        detail.findViewById<View>(R.id.categoryEditText).performClick()
        val request = shadowOf(detail).nextStartedActivityForResult
        val selector = AppHost.start(request.intent) as CategorySelectorActivity
        // Looks categoryId up among parentId's children; the !! and first throw if the parent, its
        // children or that child is missing.
        selector.categorySelected(CategoryRepository().getCategoryForId(parentId)!!.children!!.first { it.id == categoryId })
        shadowOf(detail).receiveResult(request.intent, shadowOf(selector).resultCode, shadowOf(selector).resultIntent)
    }

    private fun save(detail: TxDetailActivity) {
        detail.findViewById<LoadingButton>(R.id.buttonSave).button.performClick()
        // Saving closes the detail screen, so finishing marks the end of the save.
        AppHost.idleUntil { detail.isFinishing }
    }

    @Test
    fun categorisingAnUncategorisedTransactionTakesItOffTheList() {
        val screen = listScreen { Destination.Transactions.Uncategorised(it) }
        val fragment = screen.supportFragmentManager.findFragmentByTag("TransactionsFragment") as TransactionsFragment
        // Counted before the edit so the list can be expected to shrink by exactly one.
        val before = txs.count { it.category_id == null }
        // The newest by date, with ties broken by id, which is the record openFirst's tap should
        // open.
        val newest = txs.filter { it.category_id == null }.maxWithOrNull(compareBy({ it.date }, { it.id }))!!
        val detail = openFirst(screen, fragment)
        pickCategory(detail, 30, 31)
        save(detail)
        // The chosen child category lands on the seed record itself.
        assertEquals(31, newest.category_id)

        // onResume is called directly to make the fragment reload the list that the wait then
        // checks.
        fragment.onResume()
        AppHost.idleUntil { rowCount(fragment) == before - 1 }
    }

    @Test
    fun editingATransactionSavesEveryFieldWithARule() {
        val screen = listScreen { Destination.Transactions.Unreviewed(it) }
        val tx = txs.filter { it.needs_review }.maxWithOrNull(compareBy({ it.date }, { it.id }))!!
        val detail = openFirst(screen, screen.supportFragmentManager.findFragmentByTag("TransactionsFragment") as TransactionsFragment)

        // Typed as 12.34 and asserted below as -12.34.
        detail.findViewById<EditText>(R.id.amountEditText).setText("12.34")
        detail.findViewById<TextInputLayout>(R.id.noteEditTextLayout).editText!!.setText("Flat white")
        detail.findViewById<View>(R.id.dateEditText).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // updateDate takes a zero-based month, so 0 is the first month, matching the "-01-"
            // asserted below; the positive button confirms the choice.
            updateDate(2026, 0, 15)
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        pickCategory(detail, 20, 21)
        // Asks for a rule along with the category; the test later looks for that rule in
        // category_rules under the transaction's payee.
        detail.findViewById<View>(R.id.addRuleButton).performClick()

        detail.findViewById<View>(R.id.labelEditText).performClick()
        val request = shadowOf(detail).nextStartedActivityForResult
        val labels = AppHost.start(request.intent) as LabelActivity
        // The chips sit nested inside the group, so allViews searches the whole subtree until the
        // label has loaded.
        AppHost.idleUntil { labels.findViewById<ViewGroup>(R.id.labelGroupView).allViews().any { it is LabelView && it.labelText == "holiday" } }
        labels.findViewById<ViewGroup>(R.id.labelGroupView).allViews().first { it is LabelView && it.labelText == "holiday" }.performClick()
        labels.onBackPressed()
        shadowOf(detail).receiveResult(request.intent, shadowOf(labels).resultCode, shadowOf(labels).resultIntent)

        // Turns is_transfer on and confirms the transaction, which the test expects to clear
        // needs_review.
        detail.findViewById<View>(R.id.is_transfer_checkbox).performClick()
        detail.findViewById<View>(R.id.confirmCheckbox).performClick()
        // Lets the checkbox changes settle on the main looper before saving.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        save(detail)

        assertEquals(-12.34, tx.amount, 0.001)
        assertEquals("2026-01-15", tx.date)
        assertEquals("Flat white", tx.note)
        assertEquals(21, tx.category_id)
        assertTrue(tx.labels.toString(), "holiday" in tx.labels)
        assertTrue(tx.is_transfer)
        assertFalse(tx.needs_review)
        assertTrue(AppHost.store.seed.category_rules.any { it.category_id == 21 && it.payee_matches == tx.payee })
        // The detail screen returns RESULT_OK to whatever opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
    }

    @Test
    fun deletingACashTransaction() {
        AppHost.store
        // A manual-upload row dated today; the test expects its detail screen to offer delete.
        val cash = TxRec(40_000, 101, "Newsagent", date = AppHost.store.today().toString(), amount = -3.5, upload_source = "manual")
        txs += cash
        val screen = listScreen { Destination.Transactions.Account(it, 1) }
        // The account screen holds its lists in a ViewPager, and page 0's fragment is taken from
        // the PagerAdapter.
        val fragment = (screen.findViewById<ViewPager>(R.id.tx_pager).adapter as PagerAdapter).getItem(0) as TransactionsFragment
        val detail = openFirst(screen, fragment)

        val delete = detail.findViewById<View>(R.id.buttonDelete)
        assertEquals(View.VISIBLE, delete.visibility)
        delete.performClick()
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppHost.idleUntil { detail.isFinishing }
        // The record must be removed from the seed list, not merely hidden.
        assertFalse(cash in txs)
    }

    /**
     * Depth-first, listing each group before its children and including this view itself; a view
     * that isn't a group gives just itself.
     */
    private fun View.allViews(): List<View> =
            if (this is ViewGroup) listOf(this) + (0 until childCount).flatMap { getChildAt(it).allViews() } else listOf(this)
}
