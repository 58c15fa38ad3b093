package com.prinefen.app.jobs.accounts

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.AppHost
import com.prinefen.app.R
import org.robolectric.Shadows.shadowOf

/** Lays the list out tall enough to hold every row, and returns the rows. */
fun RecyclerView.rows(): List<View> {
    AppHost.layOut(this, 8000)
    return (0 until childCount).map { getChildAt(it) }
}

fun RecyclerView.titles() = rows().mapNotNull { it.findViewById<TextView>(R.id.title)?.text?.toString() }

/** Taps an item of the screen's toolbar menu, as the user would. */
fun Activity.tapMenu(id: Int) {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    AppHost.waitFor { toolbar.menu.findItem(id)?.isVisible == true }
    toolbar.menu.performIdentifierAction(id, 0)
}

/** Hands the result a finished picker set back to the screen that started it. */
fun Activity.receiveResultOf(picker: Activity) {
    val result = shadowOf(picker)
    AppHost.waitFor { picker.isFinishing }
    shadowOf(this).receiveResult(picker.intent, result.resultCode, result.resultIntent)
}
