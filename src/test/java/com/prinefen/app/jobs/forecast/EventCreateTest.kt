/*
 * Creates a repeating event through the create screen opened from the calendar tab, then checks
 * what the stub store received. The title field asks for a result from a picker. The test starts
 * that picker itself, taps Groceries and passes the result back to the create screen by hand with
 * receiveResult. The other fields are filled through views and the fragment's data binding, Save
 * is tapped, and the store's newest event is compared field by field.
 */
package com.prinefen.app.jobs.forecast

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import com.prinefen.app.AppHost
import com.prinefen.app.R
import com.prinefen.app.databinding.EventCreateItem
import com.prinefen.app.jobs.budgets.Ui
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.ui.eventCreate.EventCreateActivity
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Creating a scheduled event from the calendar. */
@RunWith(RobolectricTestRunner::class)
class EventCreateTest {

    private val store get() = AppHost.store

    @Test
    fun createsARepeatingScheduledEventFromTheCalendar() {
        val main = calendarTab()
        main.findViewById<View>(R.id.addEventButton).performClick()
        val create = AppHost.next(main)
        assertTrue(create is EventCreateActivity)
        create as EventCreateActivity

        create.findViewById<View>(R.id.titleEditText).performClick()
        val request = shadowOf(create).nextStartedActivityForResult
        // The started-for-result intent is launched directly, so the picker is a real activity the
        // test can tap in.
        val picker = AppHost.start(request.intent)
        Ui.waitFor(picker) { "Groceries" in it }
        Ui.click(picker, "Groceries")
        // Tapping an entry must finish the picker, which makes its resultCode and resultIntent
        // available to pass back.
        assertTrue(picker.isFinishing)
        shadowOf(create).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)

        val date = LocalDate.now().plusDays(3)
        // The spinners and the note field are set through the data binding of the fragment tagged
        // EventCreateFragment.
        val binding = DataBindingUtil.getBinding<EventCreateItem>(create.supportFragmentManager.findFragmentByTag("EventCreateFragment")!!.requireView())!!
        binding.accountSpinner.setSelection(1) // Everyday
        create.findViewById<EditText>(R.id.amountEditText).setText("45")
        // The date is three days ahead, written with the app's own date formatter, so the stored
        // date can be compared as ISO text.
        create.findViewById<EditText>(R.id.dateEditText).setText(DateHelpers.utilityDateToString(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant())))
        binding.noteEditText.setText("Gym")
        create.findViewById<CheckBox>(R.id.isRepeatedCheckbox).isChecked = true
        binding.repeatFrequencySpinner.setSelection(2) // weeks
        Ui.layout(create)
        Ui.click(create, "Save")
        // The screen finishing marks the save as done, so the store is read only after it.
        AppHost.idleUntil { create.isFinishing }

        val e = synchronized(store) { store.seed.events.last() }
        // The expected values tie the inputs above to the store: a typed 45 is stored as -45.0,
        // the second account entry as scenario 202, Groceries as category 21, and the third repeat
        // entry as weekly.
        assertEquals(listOf(202, 21, -45.0, "Gym", "weekly", date.toString()),
            listOf(e.scenario_id, e.category_id, e.amount, e.note, e.repeat_type, e.date))
    }
}
