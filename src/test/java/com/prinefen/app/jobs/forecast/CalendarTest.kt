package com.prinefen.app.jobs.forecast

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.jobs.budgets.Ui
import com.prinefen.app.models.DateHelpers
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Signs in and opens the calendar tab (today selected). */
internal fun calendarTab(): Activity {
    val main = AppHost.signedIn()
    main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_calendar
    Ui.waitFor(main) { "Next 7 days" in it }
    return main
}

/** The forecast calendar tab. */
@RunWith(RobolectricTestRunner::class)
class CalendarTest {

    private val store get() = AppHost.store
    private val month = DateTimeFormatter.ofPattern("MMM yyyy")

    /** The day cell of this month's [day] and the number of indicator dots it shows. */
    private fun dayCell(main: Activity, day: Int): View = Ui.views(Ui.layout(main))
        .first { it.id == R.id.calendarDayText && it.isShown && (it as TextView).text == day.toString() }.parent as View

    private fun dots(cell: View) = Ui.views(cell.findViewById(R.id.indicatorContainer)).size - 1

    private fun occurrences(day: LocalDate) = synchronized(store) { store.seed.events.sumOf { store.occurrences(it, day, day).size } }

    @Test
    fun calendarShowsTheMonthsEventsAndBalancesMovesBetweenMonthsAndBustsAStaleForecast() {
        val main = calendarTab()
        val today = LocalDate.now()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertEquals(month.format(today), toolbar.title.toString())
        for (d in listOf(today, today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()))) {
            assertEquals("dots on $d", occurrences(d), dots(dayCell(main, d.dayOfMonth)))
        }

        // Balances of the selected day
        main.findViewById<View>(R.id.radio_balances).performClick()
        assertTrue(Ui.texts(main).containsAll(listOf("Everyday", "Savings")))
        main.findViewById<View>(R.id.radio_budgets).performClick()

        // Next month, and a day tapped there
        shadowOf(main).clickMenuItem(R.id.monthRight)
        val next = today.plusMonths(1)
        AppHost.idleUntil { toolbar.title.toString() == month.format(next) }
        val day = next.withDayOfMonth(15)
        val heading = DateHelpers.datePrettifier(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()))
        // the month's own selection may still land after the tap on a loaded machine, so tap until the day holds
        Ui.waitFor(main) { if (heading !in it) dayCell(main, 15).performClick(); heading in it }
        assertEquals(occurrences(day), dots(dayCell(main, 15)))

        // A deferred forecast update: the banner busts the server's forecast cache, and the update that follows hides it
        val banner = main.findViewById<TextView>(R.id.updateBannerView)
        var tick = 0
        AppHost.idleUntil {
            if (tick++ % 100 == 0) store.pusherTrigger(store.user.pusher_channel, "forecast-update-deferred")
            banner.visibility == View.VISIBLE
        }
        assertEquals("Calendar update ready. Tap to reload.", banner.text.toString())
        banner.performClick()
        AppHost.idleUntil { banner.visibility == View.GONE }
    }
}
