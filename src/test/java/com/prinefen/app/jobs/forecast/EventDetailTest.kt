/*
 * Edits and deletes the seeded Parking weekday series through the event detail screen, checking
 * the store after each of the dialog's three update choices. openEvent taps a row by its note and
 * waits for the amount to load. choose picks a dialog entry by its text and presses the given
 * button. The steps build on one another: both deletes act on the series created by the first
 * edit. first is the earliest day from today on which Parking occurs, and it links the new series
 * to the skipped date.
 */
package com.prinefen.app.jobs.forecast

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.jobs.budgets.Ui
import com.prinefen.app.ui.eventDetail.EventDetailActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Editing and deleting scheduled events with each update behaviour. */
@RunWith(RobolectricTestRunner::class)
class EventDetailTest {

    private val store get() = AppHost.store

    /**
     * Waits for a non-empty amount, since the detail screen fills its fields after opening.
     */
    private fun openEvent(main: Activity, note: String): Activity {
        Ui.click(main, note)
        val detail = AppHost.next(main)
        assertTrue(detail is EventDetailActivity)
        AppHost.idleUntil { detail.findViewById<EditText>(R.id.amountEditText).text.isNotEmpty() }
        return detail
    }

    /**
     * The entry's index comes from matching adapter items against the text, so the order of
     * options does not matter. button is a dialog constant such as AlertDialog.BUTTON_POSITIVE.
     */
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
        // The sequence is unbounded, so the search stops only at the first day from today on which
        // the store yields a Parking occurrence.
        val first = LocalDate.now().let { d -> generateSequence(d) { it.plusDays(1) }.first { store.occurrences(parking, it, it).isNotEmpty() } }

        // This and future: the series ends the day before, and a new one goes on with the new amount
        var detail = openEvent(main, "Parking")
        detail.findViewById<EditText>(R.id.amountEditText).setText("12")
        Ui.click(detail, "Save")
        choose("This and future occurrences", AlertDialog.BUTTON_POSITIVE)
        AppHost.idleUntil { detail.isFinishing }
        val forward = synchronized(store) { store.seed.events.last() }
        // Editing from first onward creates a new series that starts on that day and has the
        // amount 12, stored as -12.0.
        assertEquals(listOf("Parking", first.toString(), -12.0, "each weekday"), listOf(forward.note, forward.date, forward.amount, forward.repeat_type))

        // This one only: once the forecast update comes in, that day's row is gone
        Ui.waitFor(main) { "-$12.00" in it }
        // The rows are counted only after the new amount shows, so the later drop of one is
        // measured against the refreshed list.
        val rows = Ui.texts(main).count { it == "Parking" }
        detail = openEvent(main, "Parking")
        detail.findViewById<View>(R.id.button_delete).performClick()
        // Deletes confirm with the negative button, while the edit above used the positive one.
        choose("This occurrence only", AlertDialog.BUTTON_NEGATIVE)
        AppHost.idleUntil { detail.isFinishing }
        // Deleting one occurrence keeps the series and records that day in its skipped list.
        assertEquals(listOf(first.toString()), forward.skipped)
        Ui.waitFor(main) { it.count { t -> t == "Parking" } == rows - 1 }

        // All occurrences of the series
        detail = openEvent(main, "Parking")
        detail.findViewById<View>(R.id.button_delete).performClick()
        choose("All occurrences in this series", AlertDialog.BUTTON_NEGATIVE)
        AppHost.idleUntil { detail.isFinishing }
        // Deleting the whole series removes the event from the store.
        assertTrue(synchronized(store) { forward !in store.seed.events })
    }
}
