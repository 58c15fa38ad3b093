/*
 * Wraps a calendar Event as a list item and turns it into display-ready text: a title prefixed
 * with a marker tinted in the event's colour, and an amount coloured by whether the event is a
 * transfer, income or expense. Colour lookups go through the application-wide context, so no
 * Context has to be passed in.
 */
package com.prinefen.app.ui.calendar

import android.graphics.Color
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import com.prinefen.app.PrineFenApp
import com.prinefen.app.R
import com.prinefen.app.adapters.ListItem
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.source.models.Event
import com.prinefen.app.extensions.spannable

/**
 * As a data class over a single private event, two instances are equal exactly when their events
 * are equal.
 */
data class EventViewModel(private val event: Event) : ListItem {

    override val viewType: Int
        get() = 19

    val id: String
        get() = event.id

    val title: SpannableStringBuilder
        get() = spannable {
            color(eventColor()) {
                +"\u25cf  "
            }
            +event.category.title
        }.toCharSequence()



    val formattedAmount: SpannableStringBuilder
        get() {
            val amount = CurrencyService.getFormatter(event.currencyCode).formatCurrency(event.amount)
            // Transfer is checked first, so a transfer of 50 stays in the secondary text colour
            // whatever its sign; otherwise 12.5 gets the success colour, and -12.5 or 0 the
            // negative colour.
            val color = when {
                isTransfer -> ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.textSecondary)
                event.amount > 0 -> ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.success)
                else -> ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.negative)
            }
            return spannable {
                color(color) {
                    +amount
                }
            }.toCharSequence()
        }

    val amount: Double
        get() = event.amount

    val note: String?
        get() = event.note



    val isTransfer: Boolean
        get() = event.category.isTransfer

    val isBill: Boolean
    get() = event.category.isBill

    // Falls back to the default icon shade when the event colour is missing or unparseable
    private fun eventColor(): Int {
        return try {
            Color.parseColor(event.colour)
        } catch (e: RuntimeException) {
            ContextCompat.getColor(PrineFenApp.instance.applicationContext, R.color.iconShade)
        }
    }

}
