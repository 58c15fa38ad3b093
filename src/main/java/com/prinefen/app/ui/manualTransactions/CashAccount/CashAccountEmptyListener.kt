/*
 * Callback a host implements to receive the empty state's create-account request.
 */
package com.prinefen.app.ui.manualTransactions.CashAccount

interface CashAccountEmptyListener {
    fun createAccount()
}
