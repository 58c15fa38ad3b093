/*
 * Tests CurrencyFormatter formatting against two currencies: one with a symbol and default
 * separators, and one with no symbol and swapped separators. Parsing is checked to read formatted
 * text back, and the lenient and strict parsers are compared on bad input.
 */
package com.prinefen.app.data

import com.prinefen.app.data.source.models.Currency
import com.prinefen.app.data.source.models.Separators
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.ParseException

class CurrencyFormatterTest {

    private val dollars = CurrencyFormatter(Currency("AUD", "Australian Dollar", "$", 2))
    /**
     * With no symbol, the currency code and a space are shown instead, as in "EUR 1.234,50".
     */
    private val euros = CurrencyFormatter(Currency("EUR", "Euro", null, 2, Separators(".", ",")))

    @Test
    fun formatsWithTheCurrencysSymbolSeparatorsAndMinorUnit() {
        assertEquals("-$1,234.50", dollars.formatCurrency(-1234.5))
        // Passing false drops the minor units, and the amount 1234.5 is rounded to 1,235.
        assertEquals("$1,235", dollars.formatCurrency(1234.5, false))
        assertEquals("EUR 1.234,50", euros.formatCurrency(1234.5))
        // The compact form shortens 1234 to 1.2k.
        assertEquals("$1.2k", dollars.simpleCurrency(1234.0f, true))
        assertEquals("-$2,000", dollars.simpleCurrency(-2000.0))
    }

    @Test
    fun parsesItsOwnTextBackAndReadsUnreadableTextAsZero() {
        assertEquals(-1234.5, dollars.parseCurrency("-$1,234.50"), 0.0)
        assertEquals(1234.5, euros.parseNumber(euros.formatNumber(1234.5)), 0.0)
        // The lenient parse returns 0.0 for text it cannot read.
        assertEquals(0.0, dollars.parse("abc"), 0.0)
    }

    @Test(expected = ParseException::class)
    fun strictParsingRejectsTextWithoutDigits() {
        // The strict parser throws for text that is only a symbol.
        dollars.parseCurrency("$")
    }
}
