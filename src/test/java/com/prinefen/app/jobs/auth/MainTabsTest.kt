/*
 * Checks MainActivity's bottom navigation. Each tab shows its fragment in contentFrame, selecting
 * a tab again keeps a single Pusher listener for the shown fragment, and the chosen tab's title
 * survives recreation. The test reads PusherService's private listeners list by reflection,
 * fetching it once and checking it after later steps.
 */
package com.prinefen.app.jobs.auth

import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.models.pusher_integration.PusherService
import com.prinefen.app.ui.budgets.BudgetFragment
import com.prinefen.app.ui.calendar.CalendarFragment
import com.prinefen.app.ui.dashboard.DashboardFragment
import com.prinefen.app.ui.mainActivity.MainActivity
import com.prinefen.app.ui.transaction.TransactionPagerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainTabsTest {
    @Test
    fun theBottomNavigationSwitchesBetweenTheFourTabs() {
        val main = AppHost.signedIn() as FragmentActivity
        // Returns the class of the fragment now in contentFrame, and throws if the frame is empty.
        fun shown() = main.supportFragmentManager.findFragmentById(R.id.contentFrame)!!.javaClass
        assertEquals(DashboardFragment::class.java, shown())
        // Visits every tab in turn and ends on home, so the listener checks start from the
        // dashboard.
        for ((item, fragment) in listOf(
            R.id.navigation_transactions to TransactionPagerFragment::class.java,
            R.id.navigation_calendar to CalendarFragment::class.java,
            R.id.navigation_budget to BudgetFragment::class.java,
            R.id.navigation_home to DashboardFragment::class.java)) {
            main.findViewById<View>(item).performClick()
            AppHost.idleUntil { shown() == fragment }
        }

        // a tab shown again still listens to Pusher once
        val listeners = PusherService::class.java.getDeclaredField("listeners").apply { isAccessible = true }.get(PusherService) as List<*>
        for (item in listOf(R.id.navigation_calendar, R.id.navigation_budget)) {
            main.findViewById<View>(item).performClick()
            // Waits until the new tab's fragment is resumed before its listeners are counted.
            AppHost.idleUntil { shown() != DashboardFragment::class.java && main.supportFragmentManager.findFragmentById(R.id.contentFrame)!!.isResumed }
            // The identity comparison counts only the current fragment's own entries, so
            // registering it twice would give 2.
            assertEquals(1, listeners.count { it === main.supportFragmentManager.findFragmentById(R.id.contentFrame) })
        }

        // a rotation keeps the chosen tab's title
        val rotated = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup()
        rotated.get().findViewById<View>(R.id.navigation_budget).performClick()
        AppHost.idleUntil { rotated.get().supportFragmentManager.findFragmentById(R.id.contentFrame) is BudgetFragment }
        // recreate destroys and rebuilds the activity, and the title is expected to come back as
        // Budget.
        rotated.recreate()
        assertEquals("Budget", rotated.get().supportActionBar!!.title)
        // and the screen gone before it no longer does
        assertTrue(listeners.all { (it as Fragment).lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) })
    }
}
