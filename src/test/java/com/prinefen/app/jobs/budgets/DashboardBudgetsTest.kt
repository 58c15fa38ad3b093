/*
 * Covers the dashboard's favourite-budgets widget and the spending breakdown opened from the
 * dashboard. The first test reads the widget, then opens that widget's settings from the dashboard
 * editor. It switches on only Household in the favourites screen, saves, and checks that a new
 * signed-in session shows just Household. The second test opens a breakdown and switches it to the
 * last 30 days. It compares the shown payees with those computed from the seeded transactions,
 * then opens one transaction.
 */
package com.prinefen.app.jobs.budgets

import android.view.View
import android.widget.Spinner
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.BreakdownPeriodHelper
import com.prinefen.app.ui.budgetFavorite.BudgetFavoriteActivity
import com.prinefen.app.ui.categoryBreakdownDetail.CategoryBreakdownActivity
import com.prinefen.app.ui.dashboardEdit.DashboardEditActivity
import com.prinefen.app.ui.transactionDetail.TxDetailActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Favourite budgets for the dashboard's widget, and the spending breakdown opened from its widget. */
@RunWith(RobolectricTestRunner::class)
class DashboardBudgetsTest {

    private val store get() = AppHost.store

    @Test
    fun chosenFavouriteBudgetsAreTheOnesTheDashboardWidgetShows() {
        val main = AppHost.signedIn()
        Ui.waitFor(main) { "Your favorite budgets" in it }
        assertTrue(Ui.row(main, "Your favorite budgets").containsAll(listOf("Income", "Lifestyle")))

        Ui.click(main, "Edit dashboard")
        val edit = AppHost.next(main) as DashboardEditActivity
        Ui.waitFor(edit) { "Favorite Budgets" in it }
        (Ui.view(edit, R.id.dashboardWidgetText, "Favorite Budgets").parent as View).findViewById<View>(R.id.settingsButton).performClick()

        // The favourites screen is built by hand from the intent the editor started, so the test
        // can drive its lifecycle to destroy below.
        val favourites = Robolectric.buildActivity(BudgetFavoriteActivity::class.java, shadowOf(edit).nextStartedActivity).setup()
        AppHost.idleUntil { "Household" in Ui.texts(favourites.get()) }
        for (title in listOf("Income", "Household", "Lifestyle", "Transfers")) {
            val row = Ui.view(favourites.get(), R.id.budgetTitle, title).parent as View
            // The switch is checked only for Household, so every other listed budget is switched
            // off.
            row.findViewById<android.widget.CompoundButton>(R.id.activeSwitch).isChecked = title == "Household"
        }
        // Takes the screen through pause, stop and destroy before the editor saves, as leaving it
        // would.
        favourites.pause().stop().destroy()

        shadowOf(edit).clickMenuItem(R.id.save)
        assertTrue(edit.isFinishing)

        // The next time the app starts
        val again = AppHost.signedIn()
        Ui.waitFor(again) { "Your favorite budgets" in it }
        // Filtering to the four budget names ignores the row's other texts, such as its title and
        // amounts.
        assertEquals(listOf("Household"), Ui.row(again, "Your favorite budgets").filter { it in listOf("Income", "Household", "Lifestyle", "Transfers") })
    }

    @Test
    fun spendingBreakdownFromTheDashboardListsAPeriodsTransactionsAndOpensOne() {
        val main = AppHost.signedIn()
        // Waits for a text ending in "%)", which the test treats as a breakdown row, before
        // tapping the first one.
        Ui.waitFor(main) { t -> t.any { it.endsWith("%)") } }
        Ui.click(main, Ui.texts(main).first { it.endsWith("%)") })
        val breakdown = AppHost.next(main)
        assertTrue(breakdown is CategoryBreakdownActivity)
        Ui.waitFor(breakdown) { t -> t.any { it.endsWith("%)") } }

        val last30 = BreakdownPeriodHelper.getIndexForPeriod(BreakdownPeriod.Last30Days)
        // The first shown spinner is taken as the period selector, and getIndexForPeriod gives the
        // position of Last30Days in it.
        Ui.views(Ui.layout(breakdown)).first { it is Spinner && it.isShown }.let { (it as Spinner).setSelection(last30) }
        // The 30 days include today, so they start 29 days back. ISO date strings compare in date
        // order, which the string comparisons below rely on.
        val since = LocalDate.now().minusDays(29).toString()
        // payees holds every debit payee in the range, across all categories, so the wait needs
        // only one of them on screen.
        val payees = synchronized(store) { store.seed.transactions.filter { it.date >= since && it.amount < 0 }.map { it.payee }.toSet() }
        AppHost.idleUntil { Ui.texts(breakdown).any { it in payees } }
        // The highlighted category's transactions of the last 30 days: none older
        val older = synchronized(store) { store.seed.transactions.filter { it.date < since }.map { it.payee }.toSet() - payees }
        assertTrue(Ui.texts(breakdown).none { it in older })

        Ui.click(breakdown, Ui.texts(breakdown).first { it in payees })
        val request = shadowOf(breakdown).nextStartedActivityForResult
        // Only the target class of the request is checked before the detail screen is started from
        // it.
        assertEquals(TxDetailActivity::class.java.name, request.intent.component!!.className)
        AppHost.start(request.intent)
    }
}
