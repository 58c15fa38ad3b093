package com.prinefen.app.jobs.budgets

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.prinefen.app.AppHost
import org.robolectric.Shadows.shadowOf

/** Reading and tapping an activity's screen by the texts it shows. */
object Ui {

    init {
        // Spinners select as Android's do (on layout, never with no selection), not as Robolectric's shadow does by default
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
    }

    /** Runs the main looper and lays the window out, so that list rows are bound. */
    fun layout(activity: Activity): View {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val w = View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(1080), View.MeasureSpec.EXACTLY)
        val h = View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(20_000), View.MeasureSpec.EXACTLY)
        root.measure(w, h)
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        return root
    }

    fun views(root: View): List<View> =
        if (root is ViewGroup) listOf(root) + root.children.flatMap { views(it) } else listOf(root)

    private fun shownTexts(root: View) = views(root).filter { it is TextView && it.isShown }.map { it as TextView }

    /** A view's text, without the coloured dot some lists put before a title. */
    private fun label(view: TextView) = view.text.toString().removePrefix("\u25cf").trimStart()

    fun texts(activity: Activity): List<String> = shownTexts(layout(activity)).map { label(it) }

    /** The shown view with the given id whose label reads exactly [text]. */
    fun view(activity: Activity, id: Int, text: String): View =
        shownTexts(layout(activity)).firstOrNull { it.id == id && label(it) == text }
            ?: throw AssertionError("no \"$text\" among ${texts(activity)}")

    /** The texts of the list row holding a text view that reads exactly [title]. */
    fun row(activity: Activity, title: String): List<String> {
        val view = shownTexts(layout(activity)).first { label(it) == title }
        val row = generateSequence(view as View) { it.parent as? View }.first { (it.parent as? View) is RecyclerView }
        return shownTexts(row).map { label(it) }
    }

    /** Waits until the screen's texts meet [condition]; on timeout, says what the screen showed. */
    fun waitFor(activity: Activity, timeoutMillis: Long = 15_000, condition: (List<String>) -> Boolean) {
        try {
            AppHost.idleUntil(timeoutMillis) { condition(texts(activity)) }
        } catch (e: IllegalStateException) {
            throw AssertionError("${activity.javaClass.simpleName} shows ${texts(activity)}")
        }
    }

    /** Taps the nearest tappable view around the text view whose text contains [text]. */
    fun click(activity: Activity, text: String) {
        val view = shownTexts(layout(activity)).firstOrNull { label(it).contains(text) }
            ?: throw AssertionError("no \"$text\" among ${texts(activity)}")
        generateSequence(view as View) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
