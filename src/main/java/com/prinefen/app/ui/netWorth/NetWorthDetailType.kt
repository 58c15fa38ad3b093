/*
 * Pairs an account type with its amount as text and as a number.
 */
package com.prinefen.app.ui.netWorth

import com.prinefen.app.models.AccountType

data class NetWorthDetailType(val type: AccountType, val amount: String, val value: Double)
