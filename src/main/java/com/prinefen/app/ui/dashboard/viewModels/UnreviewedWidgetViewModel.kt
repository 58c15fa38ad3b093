/*
 * Builds the dashboard prompt showing how many transactions await confirmation as a styled
 * CharSequence. It is made of a plain lead-in, then the count in blue at size 2.4 in a semibold
 * face, then a pluralised noun. The colour is resolved from the application context on every read,
 * so no activity context is needed.
 */
package com.prinefen.app.ui.dashboard.viewModels

import androidx.core.content.ContextCompat
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.DashboardListItem
import com.prinefen.app.extensions.pluralise
import com.prinefen.app.extensions.spannable

class UnreviewedWidgetViewModel(val count: Int) : DashboardListItem {

    override val viewType: Int get() {
        return 400
    }

    val formattedCount: CharSequence
        get() {
            val color = ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.blue)

            return spannable {
                unaryPlus("You have\n")
                color(color) {
                    size(2.4f) {
                        typeface(R.font.proxima_nova_sbold) {
                            // The trailing newline keeps the large styled number on a line of its
                            // own, apart from the closing text.
                            unaryPlus("$count\n")
                        }
                    }
                }
                unaryPlus("new ${"transaction".pluralise(count)}\nto confirm")
            }.toCharSequence()
        }
}
