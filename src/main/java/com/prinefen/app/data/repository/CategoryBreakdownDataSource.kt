/*
 * Declares a callback contract for loading a user's category breakdown for a period, with an
 * optional cache bypass.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.source.models.User
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.CategoryBreakdown

interface CategoryBreakdownDataSource {
    fun transactionBreakdown(user: User, bustCache: Boolean, period: BreakdownPeriod, completion: (CategoryBreakdown) -> Unit)
}
