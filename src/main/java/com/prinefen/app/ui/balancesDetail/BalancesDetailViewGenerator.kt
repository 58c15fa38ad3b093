/*
 * Builds the ordered list of views for the balances detail screen for one date: a header row, one
 * breakdown row per account, then a total row. Per-account and summed figures both come from
 * BalancesViewModel, and every row shares that model's currency formatter.
 */
package com.prinefen.app.ui.balancesDetail

import android.content.Context
import android.view.View

import com.prinefen.app.data.source.models.Account
import com.prinefen.app.ui.balancesDetail.subviews.BalancesDetailAccountBreakdownView
import com.prinefen.app.ui.balancesDetail.subviews.BalancesDetailGenericView
import com.prinefen.app.ui.balancesDetail.subviews.BalancesDetailHeaderView
import com.prinefen.app.ui.dashboard.viewModels.AccountViewModel

import java.util.Date

object BalancesDetailViewGenerator {
    fun getBalancesViews(context: Context, viewModel: BalancesViewModel, date: Date, allAccounts: List<Account>): List<View> {
        val views = emptyList<View>().toMutableList()

        views.add(BalancesDetailHeaderView(context, "Actuals", "Forecast"))

        // The view model returns an unordered HashMap, so toSortedMap puts account rows in
        // ascending account-id order.
        for ((accountId, values) in viewModel.getAccountIdBreakdownsForDate(date).toSortedMap())
            if (values != null)
                views.add(BalancesDetailAccountBreakdownView(
                        context,
                        AccountViewModel(allAccounts.firstOrNull { it.id == accountId }!!, viewModel.currencyFormatter),
                        values
                ))

        val totals = viewModel.getTotalAmountsForDate(date)

        // The total row passes null as its first argument and reuses the same formatter as the
        // account rows above it.
        views.add(BalancesDetailGenericView(
                context,
                null,
                "TOTAL",
                totals.actuals,
                totals.forecast,
                viewModel.currencyFormatter
        ))

        return views
    }
}
