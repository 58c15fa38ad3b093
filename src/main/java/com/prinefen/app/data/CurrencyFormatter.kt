package com.prinefen.app.data

import com.prinefen.app.data.source.models.Currency
import com.prinefen.app.data.source.models.Separators
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.ParseException
import kotlin.math.abs

/**
 * Formats and parses amounts in one currency: its symbol (or code), separators and minor unit.
 */
class CurrencyFormatter(val currency: Currency) {

    private val separators = currency.separators ?: Separators()
    private val minor = separators.minor.firstOrNull() ?: '.'
    private val prefix = currency.symbol ?: "${currency.id} "

    private fun pattern(grouped: Boolean, decimals: Int): DecimalFormat {
        val symbols = DecimalFormatSymbols().apply {
            groupingSeparator = separators.major.firstOrNull() ?: ','
            decimalSeparator = minor
        }
        val body = if (grouped) "#,##0" else "0"
        return DecimalFormat(if (decimals > 0) body + "." + "0".repeat(decimals) else body, symbols).apply {
            roundingMode = RoundingMode.HALF_UP
        }
    }

    /**
     * "-$1,234.50"; without minor units "-$1,235".
     */
    fun formatCurrency(amount: Double, showMinorUnits: Boolean = true): String {
        val digits = pattern(true, if (showMinorUnits) currency.minorUnit else 0).format(abs(amount))
        return (if (amount < 0) "-" else "") + prefix + digits
    }

    /**
     * Whole units only; compact shortens thousands and millions ("$1.2k", "$3.4M").
     */
    fun simpleCurrency(amount: Number, compact: Boolean = false): String {
        val value = amount.toDouble()
        val sign = if (value < 0) "-" else ""
        val size = abs(value)
        val thousands by lazy { pattern(false, 1).format(size / 1_000) }
        return when {
            compact && (size >= 1_000_000 || thousands == "1000${minor}0") -> sign + prefix + pattern(false, 1).format(size / 1_000_000).removeSuffix("${minor}0") + "M"
            compact && size >= 1_000 -> sign + prefix + thousands.removeSuffix("${minor}0") + "k"
            else -> sign + prefix + pattern(true, 0).format(size)
        }
    }

    /**
     * A plain amount for editing, e.g. "1234.50": no symbol and no grouping.
     */
    fun formatNumber(amount: Double): String = pattern(false, currency.minorUnit).format(amount)

    /**
     * Reads formatted currency text back to an amount; throws ParseException when it has no digits.
     */
    fun parseCurrency(text: String): Double {
        val kept = text.filter { it.isDigit() || it == minor }.replace(minor, '.')
        val value = kept.toDoubleOrNull() ?: throw ParseException(text, 0)
        return if (text.contains('-')) -value else value
    }

    /**
     * Reads a plain amount as written by formatNumber; throws ParseException when it has no digits.
     */
    fun parseNumber(text: String): Double = parseCurrency(text)

    /**
     * Lenient form for text fields: anything unreadable is 0.
     */
    fun parse(text: String): Double = try {
        parseCurrency(text)
    } catch (e: ParseException) {
        0.0
    }
}
