/*
 * Switches an EditText between two text forms as its focus changes, passing the value through
 * whole cents each way. On focus gain it parses currency text and shows a plain amount, clearing
 * the field when that amount formats to "0.00". On focus loss it parses the plain amount and shows
 * currency text. Unparseable text becomes 0 cents, so it ends up as an empty field or the
 * formatter's zero currency text.
 */
package com.prinefen.app.views

import android.view.View
import android.widget.EditText
import com.prinefen.app.data.CurrencyFormatter
import java.math.BigDecimal
import java.text.ParseException

class CurrencyOnFocusChangeListener(
    var currencyFormatter: CurrencyFormatter
) : View.OnFocusChangeListener {
    override fun onFocusChange(
        v: View?,
        hasFocus: Boolean
    ) {
        // The cast throws if the listener is attached to a view that is not an EditText.
        val input = v as EditText

        if (hasFocus) {
            val amount = formatCentsToAmount(
                parseTextCurrencyToCents(input.text.toString())
            )

            if (amount == "0.00") {
                input.setText("")
            } else {
                input.setText(amount)
            }
        } else if (!hasFocus) {
            input.setText(
                formatCentsToCurrencyText(
                    parseAmountToCents(input.text.toString())
                )
            )
        }
    }

    /**
     * Rounds half up to two places before shifting, e.g. 12.345 becomes 12.35 and then 1235 cents.
     */
    private fun parseTextCurrencyToCents(currencyText: String): Int = try {
        val double = BigDecimal(currencyFormatter.parseCurrency(currencyText))
            .setScale(2, BigDecimal.ROUND_HALF_UP)

        double.movePointRight(2).toInt()
    } catch (e: ParseException) {
        0
    }

    /**
     * Same rounding as parseTextCurrencyToCents, but it parses plain numbers rather than currency
     * text, matching what formatCentsToAmount put in the field.
     */
    private fun parseAmountToCents(amount: String): Int = try {
        val double = BigDecimal(currencyFormatter.parseNumber(amount))
            .setScale(2, BigDecimal.ROUND_HALF_UP)

        double.movePointRight(2).toInt()
    } catch (e: ParseException) {
        0
    }

    /**
     * Reverses the cents shift, e.g. 1235 becomes 12.35 before formatting.
     */
    private fun formatCentsToAmount(cents: Int): String {
        val decimal = BigDecimal(cents)
            .setScale(2, BigDecimal.ROUND_HALF_UP)
            .movePointLeft(2)

        return currencyFormatter.formatNumber(decimal.toDouble())
    }

    private fun formatCentsToCurrencyText(cents: Int): String {
        val decimal = BigDecimal(cents)
            .setScale(2, BigDecimal.ROUND_HALF_UP)
            .movePointLeft(2)

        return currencyFormatter.formatCurrency(decimal.toDouble())
    }
}
