/*
 * Dashboard widget, view type 300, that holds a count of transactions to categorize and builds its
 * headline as styled text.
 */
package com.prinefen.app.ui.dashboard.viewModels

import androidx.core.content.ContextCompat
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.extensions.pluralise
import com.prinefen.app.extensions.spannable

class CategoriseWidgetViewModel(val count: Int) : DashboardListItem {
    override  val viewType: Int
        get() = 300

    val formattedCount: CharSequence
        get() {
           // The color is looked up through the app singleton's context on every read, so
           // PrineFenApp.instance must exist before this getter runs.
           val primaryColor = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.textAccented)

            return spannable {
                +"You have\n"
                // Only the count line gets the accent color, 2.4 times size and the semibold font.
                // The last line refers to count through the view model label so that it cannot
                // resolve to anything inside the builder.
                color(primaryColor) {
                    size(2.4f) {
                        typeface(R.font.proxima_nova_sbold) {
                            +"$count\n"
                        }
                    }
                }
                +"new ${"transaction".pluralise(this@CategoriseWidgetViewModel.count)}\nto categorize"
            }.toCharSequence()
    }
}
