package com.prinefen.app.jobs.accounts

import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.ui.balancesDetail.BalancesDetail
import com.prinefen.app.ui.balancesDetail.BalancesDetailActivity
import com.prinefen.app.ui.balancesDetail.BalancesDetailFragment
import com.prinefen.app.ui.balancesSettings.BalancesSettingsActivity
import com.prinefen.app.ui.dashboard.adapters.BalancesWidgetDelegateAdapter
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BalancesJobsTest {

    private fun Date.day() = toInstant().atZone(ZoneId.systemDefault()).toLocalDate()

    @Test
    fun balancesChartFollowsItsSettings() {
        val main = AppHost.signedIn()
        val dashboard = main.findViewById<RecyclerView>(R.id.dashboardList)
        fun widget() = dashboard.rows().firstOrNull { dashboard.getChildViewHolder(it) is BalancesWidgetDelegateAdapter.TurnsViewHolder }
        try { waitFor { widget() != null } } catch (e: Exception) {
            val f = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            println("DEBUG fragments=$f state=" + f.filterIsInstance<com.prinefen.app.ui.dashboard.DashboardFragment>().map { it.viewState })
            println("DEBUG rows=" + dashboard.rows().map { dashboard.getChildViewHolder(it).javaClass.name })
            throw e
        }
        widget()!!.performClick()
        val balances = AppHost.next(main) as BalancesDetailActivity
        val fragment = balances.supportFragmentManager.fragments.filterIsInstance<BalancesDetailFragment>().single()
        fun shown() = (fragment.viewState as? BalancesDetail.ViewState.Data)?.viewModel
        fun range() = shown()!!.filteredDates.let { listOf(it.first().day(), it.last().day()) }
        val today = LocalDate.now()
        waitFor { shown() != null }
        assertEquals(listOf(1, 2, 3, 4), shown()!!.balances.map { it.id })
        assertEquals(listOf(today.minusMonths(3), today.plusMonths(3)), range())

        balances.tapMenu(R.id.filters)
        val settings = AppHost.next(balances) as BalancesSettingsActivity
        settings.findViewById<TextInputLayout>(R.id.monthsBeforeTodayLayout).editText!!.setText("1")
        settings.findViewById<TextInputLayout>(R.id.monthsAfterTodayLayout).editText!!.setText("2")
        settings.findViewById<LinearLayout>(R.id.accounts_container_view).children
            .first { it.findViewById<TextView>(R.id.title).text == "Rewards Card" }
            .findViewById<Switch>(R.id.activeSwitch).performClick()
        settings.tapMenu(R.id.save)
        balances.receiveResultOf(settings)

        waitFor { shown()?.balances?.size == 3 }
        assertEquals(listOf(1, 2, 4), shown()!!.balances.map { it.id })
        assertEquals(listOf(today.minusMonths(1), today.plusMonths(2)), range())
    }
}
