/*
 * Exercises the transaction lists: the Transactions tabs, one account's list and its add action,
 * swiping to confirm an unreviewed row, and paging and replacing search results. Tests add TxRec
 * rows to the seed before sign-in, then wait for a fragment's Data state to reach an expected row
 * count. To request the next page, a test lays the RecyclerView out and scrolls it far down.
 * Expected counts are filtered from the same seed list, so they hold however many rows the seed
 * starts with.
 */
package com.prinefen.app.jobs.transactions

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.adapters.PagerAdapter
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.manualTransactions.ManualTransactionActivity
import com.prinefen.app.ui.search.Search
import com.prinefen.app.ui.search.SearchActivity
import com.prinefen.app.ui.search.SearchFragment
import com.prinefen.app.ui.transaction.TransactionListViewState
import com.prinefen.app.ui.transaction.TransactionPagerActivity
import com.prinefen.app.ui.transaction.TransactionPagerFragment
import com.prinefen.app.ui.transaction.TransactionsFragment
import com.prinefen.stubserver.TxRec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TransactionListsTest {

    private val txs get() = AppHost.store.seed.transactions

    /**
     * Without a layout pass, the list has no view holders to scroll through or look up.
     */
    private fun layout(list: RecyclerView) {
        AppHost.layOut(list, 1920)
    }

    /** Waits for the list's data and answers how many transaction rows it shows. */
    private fun rows(fragment: TransactionsFragment, expected: Int): Int {
        // Blocks until the summed rows across day sections equal expected, then returns expected
        // itself rather than a count read back.
        AppHost.idleUntil { (fragment.viewState as? TransactionListViewState.Data)?.viewModel?.transactions?.values?.sumOf { it.size } == expected }
        return expected
    }

    private fun list(fragment: TransactionsFragment) = fragment.requireView().findViewById<RecyclerView>(R.id.transactionList)

    @Test
    fun transactionTabsPageThroughAllIncomeUncategorisedAndOneAccount() {
        AppHost.store
        // more than two pages of 25
        repeat(30) { txs += TxRec(20_000 + it, 102, "Kiosk $it", date = AppHost.store.today().minusDays(60L + it).toString(), amount = -2.0, category_id = 31) }
        val main = AppHost.signedIn() as AppCompatActivity
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_transactions
        val pagerFragment = main.supportFragmentManager.findFragmentByTag("TransactionPagerFragment") as TransactionPagerFragment
        val pager = pagerFragment.requireView().findViewById<ViewPager>(R.id.pager)
        val tabs = pager.adapter as PagerAdapter

        val all = tabs.getItem(0) as TransactionsFragment
        // The first page holds 25 rows.
        rows(all, 25)
        // scrolling to the end asks for the next pages until the Total header is reached
        layout(list(all))
        // Each far scroll loads one more page: 25 rows, then 50, then everything. The list is laid
        // out again before each scroll so the new rows have view holders.
        list(all).scrollBy(0, 1_000_000)
        rows(all, 50)
        layout(list(all))
        list(all).scrollBy(0, 1_000_000)
        // The last page stops at the seed's total, whatever that is.
        rows(all, txs.size)

        // Tab 1 is expected to show the uncategorised rows, and tab 2 the rows with an amount of
        // zero or more.
        pager.currentItem = 1
        rows(tabs.getItem(1) as TransactionsFragment, txs.count { it.category_id == null })
        pager.currentItem = 2
        rows(tabs.getItem(2) as TransactionsFragment, txs.count { it.amount >= 0 })

        // one account's transactions, as the account widget routes
        Route(main, Destination.Transactions.Account(Session.safeLoadUser(), 3)).navigate()
        val accountScreen = AppHost.next(main) as TransactionPagerActivity
        val accountTabs = accountScreen.findViewById<ViewPager>(R.id.tx_pager).adapter as PagerAdapter
        rows(accountTabs.getItem(0) as TransactionsFragment, txs.count { it.transaction_account_id == 103 })
        // its toolbar's add item opens the cash-transaction form
        val toolbar = accountScreen.findViewById<Toolbar>(R.id.tx_search_toolbar)
        // The toolbar menu appears only after the screen is set up, so the test waits for the item
        // before performing its action.
        AppHost.waitFor { toolbar.menu.findItem(R.id.create_manual_tx) != null }
        toolbar.menu.performIdentifierAction(R.id.create_manual_tx, 0)
        // Only the started component is checked; the form is not run.
        assertEquals(ManualTransactionActivity::class.java.name, shadowOf(accountScreen).nextStartedActivity.component!!.className)
    }

    @Test
    fun swipingAnUnreviewedTransactionConfirmsIt() {
        val main = AppHost.signedIn()
        Route(main, Destination.Transactions.Unreviewed(Session.safeLoadUser())).navigate()
        val screen = AppHost.next(main) as AppCompatActivity
        val fragment = screen.supportFragmentManager.findFragmentByTag("TransactionsFragment") as TransactionsFragment
        // A snapshot taken before the swipe, so its size stays the count from before the change.
        val unreviewed = txs.filter { it.needs_review }
        rows(fragment, unreviewed.size)
        layout(list(fragment))

        // the first row (below the newest date's section) is swiped away
        val helper = list(fragment).getItemDecorationAt(1) as ItemTouchHelper
        // The callback is a private field of ItemTouchHelper, read by reflection so that onSwiped
        // can be called without a touch gesture.
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Position 1 is the first row under the newest day's heading.
        callback.onSwiped(list(fragment).findViewHolderForAdapterPosition(1)!!, ItemTouchHelper.LEFT)
        rows(fragment, unreviewed.size - 1)
        // The swiped row is the unreviewed one with the latest date, looked up again by id in the
        // seed.
        assertFalse(txs.first { it.id == unreviewed.maxByOrNull { t -> t.date }!!.id }.needs_review)
    }

    @Test
    fun searchPagesThroughItsMatches() {
        AppHost.store
        // Ids from 30_000 to 30_029, dated 100 to 129 days back, all with payees containing
        // "Cornerstore", so the matches run past one page.
        repeat(30) { txs += TxRec(30_000 + it, 103, "Cornerstore $it", date = AppHost.store.today().minusDays(100L + it).toString(), amount = -1.0, category_id = 21) }
        val main = AppHost.signedIn()
        Route(main, Destination.Search(Session.safeLoadUser(), null)).navigate()
        val screen = AppHost.next(main) as SearchActivity
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<SearchFragment>().single()
        // Idles so the toolbar menu with the search item exists before it is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val searchView = screen.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.search).actionView as SearchView
        // true submits the query, not just the text.
        searchView.setQuery("cornerstore", true)
        // the search runs once typing has paused for a second
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        val matches = txs.count { it.payee.contains("Cornerstore", true) }
        // A lambda, so each call reads the fragment's current state; it gives null until that
        // state is Data.
        val shown = { (fragment.viewState as? Search.ViewState.Data)?.viewModel?.transactions?.values?.sumOf { it.size } }
        AppHost.idleUntil { shown() == 25 }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.transactionList)
        layout(list)
        list.scrollBy(0, 1_000_000)
        // The expected count covers the 30 added rows plus any seeded payee containing
        // "cornerstore".
        AppHost.idleUntil { shown() == matches }

        // a new term typed while the last term's page is still on its way shows the new term's matches alone
        synchronized(AppHost.store) {
            // Each term is typed without submitting, followed by a second of looper time.
            for (term in listOf("corner", "freshmart")) {
                searchView.setQuery(term, false)
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            }
        }
        val fresh = txs.count { it.payee.contains("FreshMart", true) }
        // Waits for at least the new term's rows to show; the idles below then give any late page
        // a chance to arrive before the exact check.
        AppHost.idleUntil { (shown() ?: 0) >= fresh }
        // 25 rounds of a 20 ms sleep and a looper idle, about half a second in all.
        repeat(25) { Thread.sleep(20); shadowOf(android.os.Looper.getMainLooper()).idle() }
        // An exact match, so no rows from the earlier term may remain.
        assertEquals(fresh, shown())
    }
}
