/*
 * Tests the budgets tab and its drill-downs against the seeded data in AppHost.store. Expected
 * figures are computed from store.seed and compared with the digits read off the screen through
 * Ui. Each read or change of the seed is done under synchronized(store). budgetTab and trends
 * navigate from a signed-in main screen, and periodDays turns the trends screen's Period row into
 * a day count. Tests that add transactions change the seed and then poll until the screen agrees.
 */
package com.prinefen.app.jobs.budgets

import android.app.Activity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.ui.budgetDetail.BudgetDetailActivity
import com.prinefen.app.ui.budgetTrends.BudgetTrendsActivity
import com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsActivity
import com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsFragment
import com.prinefen.stubserver.TxRec
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The budgets tab, a budget's detail, its trends and the trends filters. */
@RunWith(RobolectricTestRunner::class)
class BudgetsTest {

    private val store get() = AppHost.store

    private fun budgetTab(): Activity {
        val main = AppHost.signedIn()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_budget
        Ui.waitFor(main) { "Lifestyle" in it }
        return main
    }

    /** What the server holds as spent in a root category's family this month, in cents. */
    private fun spentThisMonth(root: Int): Long = synchronized(store) {
        // ids is the root category's family as store.familyOf returns it. Only debits (negative
        // amounts) dated on or after the first of this month count.
        val ids = store.familyOf(root)
        val month = LocalDate.now().withDayOfMonth(1)
        // Debits are negative dollars, so -100 times their sum gives positive cents. For example,
        // debits of -12.34 and -5.00 sum to -17.34, which gives 1734. Rounding absorbs
        // floating-point error in the sum.
        Math.round(-100 * store.seed.transactions.filter { it.category_id in ids && it.amount < 0 && !LocalDate.parse(it.date).isBefore(month) }
            .sumOf { it.amount })
    }

    /**
     * The budget tab's row is compared in whole dollars, rounding half up: 1734 cents gives 17 and
     * 1750 gives 18.
     */
    private fun dollars(cents: Long) = Math.round(cents / 100.0)

    /**
     * Takes the first text ending in suffix and keeps only its digits, so "$1,234 spent" reads as
     * 1234. Signs, separators and decimal points are all dropped.
     */
    private fun digits(texts: List<String>, suffix: String) =
        texts.first { it.endsWith(suffix) }.filter { it.isDigit() }.toLong()

    @Test
    fun budgetTabShowsEachBudgetAndRefreshesWhenTheForecastIsUpdated() {
        val main = budgetTab()
        assertTrue(Ui.texts(main).containsAll(listOf("Income", "Household", "Lifestyle")))
        assertEquals(dollars(spentThisMonth(30)), digits(Ui.row(main, "Lifestyle"), " spent"))

        synchronized(store) {
            // Adds a $10 debit dated today in category 31. The check below recomputes the expected
            // figure from the seed instead of adding 10 to the old one.
            store.seed.transactions += TxRec(9001, 101, "Concert", date = LocalDate.now().toString(), amount = -1000.0, category_id = 31)
        }
        var tick = 0
        // Allows up to 30 seconds, twice Ui.waitFor's default, because the row changes only after
        // the forecast update is picked up.
        AppHost.idleUntil(30_000) {
            // forecastChanged is sent on the first poll and then on every 100th, repeating the
            // signal until the tab reloads instead of relying on a single notice.
            if (tick++ % 100 == 0) store.forecastChanged()
            digits(Ui.row(main, "Lifestyle"), " spent") == dollars(spentThisMonth(30))
        }
    }

    @Test
    fun budgetDetailListsTheBudgetsTransactionsForThePeriod() {
        val main = budgetTab()
        Ui.click(main, "Lifestyle")
        val detail = AppHost.next(main)
        assertTrue(detail is BudgetDetailActivity)
        Ui.waitFor(detail) { "Coffee" in it }
        val texts = Ui.texts(detail)
        assertTrue(texts.containsAll(listOf("Dining out", "Transport")))
        // Noodle House was 33 days ago: always before this month.
        assertFalse("Noodle House" in texts)
    }

    private fun trends(budget: String = "Lifestyle", payee: String = "Coffee"): Activity {
        val main = budgetTab()
        Ui.click(main, budget)
        val detail = AppHost.next(main)
        Ui.waitFor(detail) { payee in it }
        Ui.click(detail, "View trends")
        val trends = AppHost.next(detail)
        assertTrue(trends is BudgetTrendsActivity)
        AppHost.idleUntil { "Spent" in Ui.texts(trends) && payee in Ui.texts(trends) }
        return trends
    }

    /** The days covered by the "Period" summary row ("MMM d – MMM d", either end maybe "Today (…)"). */
    private fun periodDays(activity: Activity): Long {
        // The Period value is the text shown right after the "Period" label.
        val text = Ui.texts(activity).let { it[it.indexOf("Period") + 1] }
        val format = SimpleDateFormat("MMM d yyyy", Locale.getDefault())
        // Only "Month day" pieces match. A "Today (…)" end is found through the date inside its
        // brackets, since "Today" itself is not followed by a digit.
        val (from, to) = Regex("[A-Z][a-z]+ \\d+").findAll(text).map {
            // A fixed year is appended only so that the "MMM d yyyy" pattern can parse the text.
            // The screen shows no year.
            format.parse("${it.value} 2001").toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate()
        }.toList()
        // A range that crosses New Year parses with to before from, so to is moved a year on: Dec
        // 28 – Jan 3 gives 6 days.
        return ChronoUnit.DAYS.between(from, if (to < from) to.plusYears(1) else to)
    }

    @Test
    fun budgetTrendsShowTheCurrentPeriodWithItsTransactions() {
        // A credit in Groceries, whose credits are refunds, shows as the period's refund.
        synchronized(store) {
            // Adds a $12.50 credit today in category 21. The Refunded row is expected to read
            // 1250, its digits in cents.
            store.seed.transactions += TxRec(9002, 103, "FreshMart Refund", date = LocalDate.now().toString(), amount = 12.5, category_id = 21)
        }
        val trends = trends("Household", "FreshMart Refund")
        val texts = Ui.texts(trends)
        // The trends screen's Spent value is read in cents here, while the budget tab is compared
        // in whole dollars.
        assertEquals(spentThisMonth(20), texts[texts.indexOf("Spent") + 1].filter { it.isDigit() }.toLong())
        assertEquals(1250L, texts[texts.indexOf("Refunded") + 1].filter { it.isDigit() }.toLong())
        // By default the period is this calendar month. From its first day to its last is
        // lengthOfMonth - 1 days, for example 30 in a 31-day month.
        assertEquals(LocalDate.now().lengthOfMonth() - 1L, periodDays(trends))
    }

    @Test
    fun trendFiltersChangeThePeriodsTheTrendsShow() {
        val trends = trends()
        shadowOf(trends).clickMenuItem(R.id.filters)
        val request = shadowOf(trends).nextStartedActivityForResult
        val settings = AppHost.start(request.intent)
        assertTrue(settings is BudgetTrendsSettingsActivity)
        val fragment = (settings as BudgetTrendsSettingsActivity).supportFragmentManager
            .findFragmentByTag("BudgetTrendsSettingsFragment") as BudgetTrendsSettingsFragment
        fragment.bindings.periodSpinner.setSelection(1) // Weeks
        // Laying out lets the real spinner selection take effect before Save is tapped.
        Ui.layout(settings)
        Ui.click(settings, "Save")
        assertTrue(settings.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(settings).resultCode)

        // Passes the settings screen's result back to the trends screen by hand, because the two
        // activities were driven separately.
        shadowOf(trends).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(settings).resultIntent)
        // A week period is six days from its first day to its last.
        AppHost.idleUntil { periodDays(trends) == 6L }
    }
}
