/*
 * Callback that receives the code of a currency the user picked from the selector list.
 */
package com.prinefen.app.adapters

interface CurrencySelectorAdapterListener {
    fun currencySelected(currencyCode: String)
}
