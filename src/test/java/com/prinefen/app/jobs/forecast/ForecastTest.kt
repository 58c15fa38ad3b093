package com.prinefen.app.jobs.forecast

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.prinefen.app.AppHost
import com.prinefen.app.R
import androidx.databinding.DataBindingUtil
import com.prinefen.app.databinding.EventCreateItem
import com.prinefen.app.jobs.budgets.Ui
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.ui.eventCreate.EventCreateActivity
import com.prinefen.app.ui.eventDetail.EventDetailActivity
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
import org.robolectric.shadows.ShadowDialog

/** F1–F3: the forecast calendar tab, creating a scheduled event, and editing and deleting one. */
@RunWith(RobolectricTestRunner::class)
class ForecastTest {

    private val store get() = AppHost.store
    private val month = DateTimeFormatter.ofPattern("MMM yyyy")

    private fun calendarTab(): Activity {
        val main = AppHost.signedIn()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.navigation_calendar
        Ui.waitFor(main) { "Parking" in it }
        return main
    }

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
        dayCell(main, 15).performClick()
        val heading = DateHelpers.datePrettifier(Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant()))
        AppHost.idleUntil { heading in Ui.texts(main) }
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

    @Test
    fun createsARepeatingScheduledEventFromTheCalendar() {
        val main = calendarTab()
        main.findViewById<View>(R.id.addEventButton).performClick()
        val create = AppHost.next(main)
        assertTrue(create is EventCreateActivity)
        create as EventCreateActivity

        create.findViewById<View>(R.id.titleEditText).performClick()
        val request = shadowOf(create).nextStartedActivityForResult
        val picker = AppHost.start(request.intent)
        Ui.waitFor(picker) { "Groceries" in it }
        Ui.click(picker, "Groceries")
        assertTrue(picker.isFinishing)
        shadowOf(create).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val date = LocalDate.now().plusDays(3)
        create.findViewById<Spinner>(R.id.accountSpinner).setSelection(1) // Everyday
        create.findViewById<EditText>(R.id.amountEditText).setText("45")
        create.findViewById<EditText>(R.id.dateEditText).setText(DateHelpers.utilityDateToString(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant())))
        val binding = DataBindingUtil.getBinding<EventCreateItem>(create.supportFragmentManager.findFragmentByTag("EventCreateFragment")!!.requireView())!!
        binding.noteEditText.setText("Gym")
        create.findViewById<CheckBox>(R.id.isRepeatedCheckbox).isChecked = true
        binding.repeatFrequencySpinner.setSelection(2) // weeks
        Ui.layout(create)
        create.findViewById<View>(R.id.buttonSave).performClick()
        AppHost.idleUntil { create.isFinishing }

        val e = synchronized(store) { store.seed.events.last() }
        assertEquals(listOf(202, 21, -45.0, "Gym", "weekly", date.toString()),
            listOf(e.scenario_id, e.category_id, e.amount, e.note, e.repeat_type, e.date))
    }

    private fun openEvent(main: Activity, note: String): Activity {
        Ui.click(main, note)
        val detail = AppHost.next(main)
        assertTrue(detail is EventDetailActivity)
        AppHost.idleUntil { detail.findViewById<EditText>(R.id.amountEditText).text.isNotEmpty() }
        return detail
    }

    private fun choose(option: String, button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        list.performItemClick(list, (0 until list.adapter.count).first { list.adapter.getItem(it) == option }, 0)
        dialog.getButton(button).performClick()
    }

    @Test
    fun editsAndDeletesEventsWithEachUpdateBehaviour() {
        val main = calendarTab()
        val parking = synchronized(store) { store.seed.events.first { it.note == "Parking" } }
        val first = LocalDate.now().let { d -> generateSequence(d) { it.plusDays(1) }.first { store.occurrences(parking, it, it).isNotEmpty() } }

        // This and future: the series ends the day before, and a new one goes on with the new amount
        var detail = openEvent(main, "Parking")
        detail.findViewById<EditText>(R.id.amountEditText).setText("12")
        detail.findViewById<View>(R.id.buttonSave).performClick()
        choose("This and future occurrences", AlertDialog.BUTTON_POSITIVE)
        AppHost.idleUntil { detail.isFinishing }
        val forward = synchronized(store) { store.seed.events.last() }
        assertEquals(listOf("Parking", first.toString(), -12.0, "each weekday"), listOf(forward.note, forward.date, forward.amount, forward.repeat_type))

        // This one only, then all of a series
        val main2 = calendarTab()
        detail = openEvent(main2, "Parking")
        detail.findViewById<View>(R.id.button_delete).performClick()
        choose("This occurrence only", AlertDialog.BUTTON_NEGATIVE)
        AppHost.idleUntil { detail.isFinishing }
        assertEquals(listOf(first.toString()), forward.skipped)

        val main3 = calendarTab()
        detail = openEvent(main3, "Parking")
        detail.findViewById<View>(R.id.button_delete).performClick()
        choose("All occurrences in this series", AlertDialog.BUTTON_NEGATIVE)
        AppHost.idleUntil { detail.isFinishing }
        assertTrue(synchronized(store) { forward !in store.seed.events })
    }
}
