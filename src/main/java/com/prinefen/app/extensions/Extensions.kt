/*
 * Small independent extension helpers: layout inflation, lambda-based Retrofit callbacks, fragment
 * transactions, snackbars, bottom-navigation selection, joining and pluralising strings,
 * time-of-day wording and an endless spin animation. Each @JvmName top-level function gives Java
 * callers a plain static form of the matching extension.
 */
package com.prinefen.app.extensions

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Calendar
import java.util.Date

/**
 * Inflate helpers
 */

fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View {
    // Passing this as the root lets the layout take its params from the parent, and attachToRoot
    // false (the default) leaves it to the caller to add the view.
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

/**
 * Retrofit helper extension functions
 */

fun <T> Call<T>.enqueue(success: (Response<T>) -> Unit, failure: (Throwable) -> Unit) {
    // Adapts the two lambdas to Retrofit's Callback: success receives every HTTP response, error
    // status codes included, and failure gets network or conversion errors.
    this.enqueue(object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            success(response)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            failure(t)
        }
    })
}

/**
 * Fragment helper
 */

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = beginTransaction()
    // The lambda queues operations on the transaction before commit, which schedules it to run
    // asynchronously.
    fragmentTransaction.func()
    fragmentTransaction.commit()
}

fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction { add(frameId, fragment) }
}

fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.inTransaction{ replace(frameId, fragment)}
}

/**
 * Snackbar builder
 */

fun View.snackbar(text: CharSequence, duration: Int = -1, init: Snackbar.() -> Unit = {}) : Snackbar {
    // The default duration -1 is Snackbar.LENGTH_SHORT, while the Fragment and Activity variants
    // default to 0, LENGTH_LONG. init runs before show, so its settings apply to the bar that is
    // shown.
    return Snackbar.make(this, text, duration).apply {
        init()
        show()
    }
}

fun Fragment.snackbar(text: CharSequence, duration: Int = 0, init: Snackbar.() -> Unit = {}) : Snackbar {
    // The fragment's view must exist, because !! throws before onCreateView and after the view is
    // destroyed.
    return this.view!!.snackbar(text, duration, init)
}

fun Activity.snackbar(view: View, text: CharSequence, duration: Int = 0, init: Snackbar.() -> Unit = {}) : Snackbar {
    return view.snackbar(text, duration, init)
}

/**
 * BottomNavigation highlighting
 */
fun BottomNavigationView.active(position: Int){
    // position is a zero-based index into the menu items.
    this.menu.getItem(position).isChecked = true
}

/**
 * Join list of strings into a comma-terminated string
 **/

fun List<String>.convertToJson() : String {
    // Every value, the last one included, is followed by a comma, so ["a","b"] gives "a,b,".
    var jsonString = ""
    for(v in this){
        jsonString += v + ","
    }
    return jsonString
}

/**
 * Part of the day for the current time
 **/

fun Date.getReadableTimeHourString(): String {
    // The result depends on the current device time: hour 14 gives afternoon and hour 16 gives
    // evening.
    val now = Calendar.getInstance()

    val hourOfDay = now.get(Calendar.HOUR_OF_DAY)

    return when {
        hourOfDay in 0..11 -> "morning"
        hourOfDay in 12..15 -> "afternoon"
        else -> "evening"
    }
}

@JvmName("readableTimeHourStringOf") fun getReadableTimeHourString(date: Date) = date.getReadableTimeHourString()

/**
 * Pluralise
 **/

fun String.pluralise(count: Int): String {
    // Adds "s" for any count other than 1, so zero and negative counts are plural too:
    // "day".pluralise(0) gives "days".
    return if (count != 1) this + "s" else this
}

@JvmName("pluraliseWord") fun pluralise(word: String, count: Int) = word.pluralise(count)

/**
 * Rotating animation - repeats indefinitely
 **/

fun View.applyRotatingAnimation(duration: Int = 2000, clockwise: Boolean = true) {
    // Clearing first replaces any animation already running, and transient state stops the view
    // from being recycled, for example by a list adapter, while it spins.
    clearAnimation()
    setHasTransientState(true)
    val to = if (clockwise) 360f else -360f
    // A pivot at half the width and height rotates the view about its centre, and infinite repeats
    // with a linear interpolator keep the speed constant.
    val rotate = RotateAnimation(0f, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
        this.duration = duration.toLong()
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
    }
    startAnimation(rotate)
}
