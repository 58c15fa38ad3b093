/*
 * Checks that the balances detail chart follows the balances settings. After sign-in the test
 * waits for BalancesStore to fill, opens BalancesDetailActivity and reads the fragment's Data view
 * state. It then changes the months before and after today and switches off one account in
 * BalancesSettingsActivity. The saved result goes back through receiveResultOf, and the chart is
 * expected to show fewer accounts over the new date window.
 */
package com.prinefen.app.jobs.accounts

import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.children
import com.google.android.material.textfield.TextInputLayout
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.data.store.localStores.BalancesStore
import com.prinefen.app.models.Session
import com.prinefen.app.router.Destination
import com.prinefen.app.router.Route
import com.prinefen.app.ui.balancesDetail.BalancesDetail
import com.prinefen.app.ui.balancesDetail.BalancesDetailActivity
import com.prinefen.app.ui.balancesDetail.BalancesDetailFragment
import com.prinefen.app.ui.balancesSettings.BalancesSettingsActivity
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BalancesJobsTest {

    /**
     * Converts a Date to its calendar day in the system zone, so it can be compared with
     * LocalDate.now().
     */
    private fun Date.day() = toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

    @Test
    fun balancesChartFollowsItsSettings() {
        val main = AppHost.signedIn()
        // The Balances widget on the dashboard has loaded the chart's first data.
        AppHost.waitFor { BalancesStore.getAll().isNotEmpty() }
        Route(main, Destination.Balances(Session.safeLoadUser())).navigate()
        val balances = AppHost.next(main) as BalancesDetailActivity
        val fragment = balances.supportFragmentManager.fragments.filterIsInstance<BalancesDetailFragment>().single()
        // Returns null until the fragment reaches the Data state, which lets waitFor poll it.
        fun shown() = (fragment.viewState as? BalancesDetail.ViewState.Data)?.viewModel
        // The first and last filtered dates give the window the chart shows.
        fun range() = shown()!!.filteredDates.let { listOf(it.first().day(), it.last().day()) }
        val today = LocalDate.now()
        AppHost.waitFor { shown() != null }
        assertEquals(listOf(1, 2, 3, 4), shown()!!.balances.map { it.id })
        // With default settings the window runs from three months before today to three months
        // after it.
        assertEquals(listOf(today.minusMonths(3), today.plusMonths(3)), range())

        balances.tapMenu(R.id.filters)
        val settings = AppHost.next(balances) as BalancesSettingsActivity
        settings.findViewById<TextInputLayout>(R.id.monthsBeforeTodayLayout).editText!!.setText("1")
        settings.findViewById<TextInputLayout>(R.id.monthsAfterTodayLayout).editText!!.setText("2")
        // Clicking the Rewards Card switch is expected to drop that account, id 3, from the chart.
        settings.findViewById<LinearLayout>(R.id.accounts_container_view).children
            .first { it.findViewById<TextView>(R.id.title).text == "Rewards Card" }
            .findViewById<Switch>(R.id.activeSwitch).performClick()
        settings.tapMenu(R.id.save)
        balances.receiveResultOf(settings)

        AppHost.waitFor { shown()?.balances?.size == 3 }
        assertEquals(listOf(1, 2, 4), shown()!!.balances.map { it.id })
        // Entering 1 and 2 moves the window to one month back and two months ahead.
        assertEquals(listOf(today.minusMonths(1), today.plusMonths(2)), range())
    }
}
