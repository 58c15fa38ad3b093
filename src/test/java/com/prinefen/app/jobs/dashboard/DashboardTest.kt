/*
 * Tests the dashboard fragment's widget list and the dashboard editor. loaded waits until the
 * fragment's view state is loaded data different from a given earlier state. It then lays the list
 * out tall enough to bind every row and returns the view models. tap clicks the row bound at an
 * adapter position. The first test checks the widgets against the seed, where their taps lead,
 * pull to refresh and the settings menu. The second reorders and hides widgets in the editor,
 * saves them to DashboardWidgetStore and checks the dashboard follows the new order on resume.
 */
package com.prinefen.app.jobs.dashboard

import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardEditAdapter
import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.data.store.persistentStores.DashboardWidgetStore
import com.prinefen.app.models.DashboardWidgetViewModel
import com.prinefen.app.models.Session
import com.prinefen.app.ui.categoryBreakdownDetail.CategoryBreakdownActivity
import com.prinefen.app.ui.categoryBreakdownDetail.DashboardCategoryBreakdownViewModel
import com.prinefen.app.ui.dashboard.DashboardContract
import com.prinefen.app.ui.dashboard.DashboardFragment
import com.prinefen.app.ui.dashboard.viewModels.CategoriseWidgetViewModel
import com.prinefen.app.ui.dashboard.viewModels.SearchWidgetViewModel
import com.prinefen.app.ui.dashboard.viewModels.TellAFriendWidgetViewModel
import com.prinefen.app.ui.dashboard.viewModels.UnreviewedWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetItems
import com.prinefen.app.ui.dashboardEdit.DashboardEditActivity
import com.prinefen.app.ui.dashboardEdit.ItemTouchHelperCallback
import com.prinefen.app.ui.search.SearchActivity
import com.prinefen.app.ui.settings.SettingsActivity
import com.prinefen.app.ui.tellAFriend.TellAFriendActivity
import com.prinefen.app.ui.unreviewed.UnreviewedActivity
import com.prinefen.stubserver.TxRec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * The fragment is looked up by the tag it is added under.
     */
    private fun dashboard(activity: AppCompatActivity) =
            activity.supportFragmentManager.findFragmentByTag("AccountFragment") as DashboardFragment

    /** Waits for the widgets, lays the whole list out and answers the loaded items. */
    private fun loaded(fragment: DashboardFragment, after: DashboardContract.ViewState? = null): List<Any> {
        // Comparing against after by identity makes a reload wait for a new Data state instead of
        // accepting the one already shown.
        AppHost.idleUntil { fragment.viewState is DashboardContract.ViewState.Data && fragment.viewState !== after }
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.dashboardList)
        // A height of 60000 pixels gives every row room to be bound, so
        // findViewHolderForAdapterPosition can find any position.
        AppHost.layOut(list, 60000)
        return (fragment.viewState as DashboardContract.ViewState.Data).viewModel.items
    }

    private fun tap(fragment: DashboardFragment, position: Int) {
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.dashboardList)
        // Throws if no row is bound at position, so loaded must already have laid the list out.
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun widgetsLoadRouteRefreshAndOpenSettings() {
        val main = AppHost.signedIn() as AppCompatActivity
        val fragment = dashboard(main)
        val items = loaded(fragment)
        // one loaded view model for every default widget (all but the manual-transaction one)
        assertEquals(DashboardWidgetItems.items.count { it.key != "AddManualTx" }, items.map { (it as DashboardListItem).viewType }.toSet().size)
        // Uncategorised means a null category_id in the seed, and the categorise widget's count
        // must equal that number.
        val uncategorised = AppHost.store.seed.transactions.count { it.category_id == null }
        assertEquals(uncategorised, items.filterIsInstance<CategoriseWidgetViewModel>().single().count)
        assertEquals(AppHost.store.seed.transactions.count { it.needs_review }, items.filterIsInstance<UnreviewedWidgetViewModel>().single().count)

        // taps route where each widget's info says, through the delegate adapters
        val routes = mapOf(
                items.indexOfFirst { it is DashboardCategoryBreakdownViewModel } to CategoryBreakdownActivity::class.java,
                items.indexOfFirst { it is UnreviewedWidgetViewModel } to UnreviewedActivity::class.java,
                items.indexOfFirst { it is TellAFriendWidgetViewModel } to TellAFriendActivity::class.java,
                items.indexOfFirst { it is SearchWidgetViewModel } to SearchActivity::class.java)
        routes.forEach { (position, screen) ->
            tap(fragment, position)
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }

        // pull to refresh reloads the counts from the server
        AppHost.store.seed.transactions += TxRec(9001, 102, "Unsorted shop", date = AppHost.store.today().toString(), amount = -3.0)
        // The state before the refresh, so loaded waits for the state the refresh produces.
        val before = fragment.viewState
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, instead of through a pull gesture.
        val refresh = fragment.requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The new debit has no category, so the count rises by exactly one.
        assertEquals(uncategorised + 1, loaded(fragment, before).filterIsInstance<CategoriseWidgetViewModel>().single().count)

        shadowOf(main).clickMenuItem(R.id.main_settings)
        assertEquals(SettingsActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun editedDashboardShowsTheNewOrderOnReturn() {
        val main = AppHost.signedIn() as AppCompatActivity
        val fragment = dashboard(main)
        // The editor is opened by a button in the extra row after the last widget, at position
        // items.size.
        val items = loaded(fragment)
        // the Edit row's button at the end opens the editor
        fragment.requireView().findViewById<RecyclerView>(R.id.dashboardList).findViewHolderForAdapterPosition(items.size)!!
                .itemView.findViewById<View>(R.id.button).performClick()
        val edit = AppHost.start(shadowOf(main).nextStartedActivity) as DashboardEditActivity
        // Lets the editor load its widgets before the list is laid out.
        shadowOf(Looper.getMainLooper()).idle()
        val list = edit.findViewById<RecyclerView>(R.id.widgetList)
        AppHost.layOut(list, 60000)
        val adapter = list.adapter as DashboardEditAdapter

        // drag Search (4) to the top and hide the current date (now 1) with its switch
        ItemTouchHelperCallback(adapter).onMove(list, list.findViewHolderForAdapterPosition(4)!!, list.findViewHolderForAdapterPosition(0)!!)
        // Lays the list out again so the view holders follow the moved order before the switch at
        // position 1 is clicked.
        list.layout(0, 0, 1080, 60000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.activeSwitch).performClick()
        // The keys are read from the adapter's items, so this checks the model order, not only the
        // views.
        assertEquals(listOf("Search", "CurrentDate"), adapter.items.take(2).map { (it as DashboardWidgetViewModel).key })

        shadowOf(edit).clickMenuItem(R.id.save)
        assertEquals(true, edit.isFinishing)
        // Reads back what saving stored for the current user.
        val stored = DashboardWidgetStore.get(Session.safeLoadUser())
        assertEquals("Search", stored.first().key)
        assertFalse(stored.first { it.key == "CurrentDate" }.isActive)

        // back on the dashboard, the list follows the saved order
        val before = fragment.viewState
        // Calls onResume directly, as returning from the editor would, so the fragment reloads the
        // saved widgets.
        fragment.onResume()
        val reloaded = loaded(fragment, before)
        assertTrue(reloaded.first() is SearchWidgetViewModel)
        // Hiding CurrentDate leaves one item fewer than the first load.
        assertEquals(items.size - 1, reloaded.size)
        // Clears the stored widgets so the saved order does not carry over to later tests.
        DashboardWidgetStore.clear()
    }
}
