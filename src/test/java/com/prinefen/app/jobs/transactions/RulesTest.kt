/*
 * Checks rules that sit below the screens: transaction paging, grouping into day sections,
 * dashboard widget defaults and saved order, and whether the plan allows a new cash account. Each
 * test signs in through AppHost first. Callback-based APIs are bridged by having each callback set
 * a local variable, while AppHost.idleUntil waits until that variable is non-null.
 */
package com.prinefen.app.jobs.transactions

import com.prinefen.app.AppHost
import com.prinefen.app.data.TransactionDisplayFormatter
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.repository.TransactionRepository
import com.prinefen.app.data.repository.TxFetchType
import com.prinefen.app.data.TransactionDataSource
import com.prinefen.app.data.source.models.PaginationEnd
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.store.persistentStores.DashboardWidgetStore
import com.prinefen.app.models.Session
import com.prinefen.app.models.SubscriptionAccountCreationAllowedCallback
import com.prinefen.app.models.SubscriptionHelper
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetItems
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    /** Loads one page of the user's transactions through the repository; answers them, or the error. */
    private fun fetch(fetchType: TxFetchType): Any {
        // Each callback stores a different kind of value (a list, a Throwable or a message), and
        // the caller casts it or compares it.
        var result: Any? = null
        TransactionRepository().getUsersTransactions(Session.safeLoadUser().id, TransactionDisplayType.ALL, fetchType, object : TransactionDataSource.GetTransactionsCallback {
            override fun onTransactionsLoaded(transactions: List<Transaction>) { result = transactions }
            override fun onServerError(t: Throwable) { result = t }
            override fun onDataNotAvailable(message: String?) { result = message }
        })
        // Waits until a callback has stored something, after which result!! cannot fail.
        AppHost.idleUntil { result != null }
        return result!!
    }

    @Test
    fun paginationEndsWhenItsPagesReachTheTotal() {
        // the seed fits one page, so asking for the next one ends without a request
        AppHost.signedIn()
        // RESET loads the first page, and because the seed fits in one page, its size equals the
        // seed's transaction count.
        assertEquals(AppHost.store.seed.transactions.size, (fetch(TxFetchType.RESET) as List<*>).size)
        // PaginationEnd is a single object, compared by equality with what the next-page request
        // returns.
        assertEquals(PaginationEnd, fetch(TxFetchType.NEXT_PAGE))
    }

    @Test
    fun transactionsAreSectionedByDay() {
        AppHost.signedIn()
        @Suppress("UNCHECKED_CAST")
        val transactions = fetch(TxFetchType.RESET) as List<Transaction>
        // The second argument is null here and an account id further down; the asserts show that
        // this choice decides whether rows carry displayedAccount.
        val sections = TransactionDisplayFormatter.formatDataForDisplay(TransactionDisplayFormatter.groupDataIntoMap(transactions), null)

        val days = sections.keys.map { it.date }
        // sections keep the days' order (the list adapter shows them newest first)
        assertEquals(days.sorted(), days)
        // One section per distinct date: for example, five transactions spread over three dates
        // give three sections.
        assertEquals(transactions.map { it.date }.toSet().size, sections.size)
        sections.forEach { (section, rows) -> rows.forEach { assertEquals(section.date, it.date) } }
        // Every transaction lands in exactly one section, so the row total across sections equals
        // the number loaded.
        assertEquals(transactions.size, sections.values.sumOf { it.size })
        // rows of all accounts name their account; rows inside one account don't
        assertTrue(sections.values.flatten().all { it.displayedAccount != null })
        assertTrue(TransactionDisplayFormatter.formatDataForDisplay(TransactionDisplayFormatter.groupDataIntoMap(transactions), 2)
                .values.flatten().all { it.displayedAccount == null })
    }

    @Test
    fun dashboardWidgetDefaultsFollowTheWidgetListAndSavedOrderWins() {
        AppHost.signedIn()
        val user = Session.safeLoadUser()
        // With nothing saved, the widget list follows DashboardWidgetItems.items key for key.
        val widgets = DashboardWidgetStore.get(user)
        assertEquals(DashboardWidgetItems.items.map { it.key }, widgets.map { it.key })
        assertFalse(widgets.first { it.key == "AddManualTx" }.isActive)
        assertTrue(widgets.first { it.key == "UnreviewedCount" }.isActive)
        // The copied user differs only in is_reviewing_transactions, so the unreviewed-count
        // default follows that flag.
        assertFalse(DashboardWidgetStore.get(user.copy(is_reviewing_transactions = false)).first { it.key == "UnreviewedCount" }.isActive)

        // a saved order and visibility replace the defaults
        val reordered = ArrayList(widgets.reversed().onEachIndexed { i, w -> w.order = i })
        // The first widget in the new order is hidden, so getActive must leave it out.
        reordered.first().isActive = false
        DashboardWidgetStore.set(reordered)
        // The order read back is the saved reversed one, not the default.
        assertEquals(reordered.map { it.key }, DashboardWidgetStore.get(user).map { it.key })
        assertFalse(reordered.first().key in DashboardWidgetStore.getActive(user).map { it.key })
    }

    @Test
    fun accountsLeftOnThePlanAllowANewCashAccount() {
        AppHost.signedIn()
        // Stays null until a callback fires; both the limit-reached and the error callbacks count
        // as not allowed.
        var allowed: Boolean? = null
        SubscriptionHelper.canUserCreateNewCashAccount(object : SubscriptionAccountCreationAllowedCallback {
            override fun onCanCreateNewAccount() { allowed = true }
            override fun onAccountLimitReached(message: String) { allowed = false }
            override fun onError(message: String) { allowed = false }
        })
        AppHost.idleUntil { allowed != null }
        assertTrue(allowed!!)
    }
}
