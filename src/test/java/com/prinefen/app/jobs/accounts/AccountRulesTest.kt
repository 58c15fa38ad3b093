/*
 * Checks account rules below the screens: how the balances repository filters by
 * BalancesSettingStore, how NetWorth splits cached accounts, and how CurrencyService formats
 * amounts. Each test first calls AppHost.signedIn so the seeded user, accounts and currencies are
 * in place. fetchBalances turns the repository's callback into a return value by idling AppHost
 * until the callback has stored a response.
 */
package com.prinefen.app.jobs.accounts

import com.prinefen.app.AppHost
import com.prinefen.app.data.CurrencyService
import com.prinefen.app.data.repository.AccountRepository
import com.prinefen.app.data.repository.BalancesRepository
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.models.Balance
import com.prinefen.app.data.store.persistentStores.BalancesSettingStore
import com.prinefen.app.models.NetWorth
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {

    /**
     * The cast to ApiResponse.Success means a failure response ends the test with a
     * ClassCastException rather than an assertion message.
     */
    private fun fetchBalances(): List<Balance> {
        var result: ApiResponse<List<Balance>>? = null
        BalancesRepository().getAccountBalances(true) { result = it }
        AppHost.idleUntil { result != null }
        return (result as ApiResponse.Success).value
    }

    @Test
    fun balancesCoverTheSettingsWindowForAccountsNotHidden() {
        AppHost.signedIn()
        // Clearing first exposes the defaults: three months on each side of today and no hidden
        // accounts.
        BalancesSettingStore.clear()
        assertEquals(listOf(3, 3), listOf(BalancesSettingStore.monthsBeforeToday, BalancesSettingStore.monthsAfterToday))
        assertEquals(emptyList<Int>(), BalancesSettingStore.hiddenBalanceAccountIds)

        // Hiding ids 2 and 3 with two months back and none ahead should leave ids 1 and 4, and the
        // first account's series should run from two months ago through today.
        BalancesSettingStore.hiddenBalanceAccountIds = listOf(2, 3)
        BalancesSettingStore.monthsBeforeToday = 2
        BalancesSettingStore.monthsAfterToday = 0
        val balances = fetchBalances()
        assertEquals(listOf(1, 4), balances.map { it.id })
        val days = balances.first().balanceData.seriesData.keys.map { it.toInstant().atZone(ZoneId.systemDefault()).toLocalDate() }
        assertEquals(listOf(LocalDate.now().minusMonths(2), LocalDate.now()), listOf(days.minOrNull(), days.maxOrNull()))

        // Hiding every seeded id is expected to give an empty list, not a failure.
        BalancesSettingStore.hiddenBalanceAccountIds = listOf(1, 2, 3, 4)
        assertEquals(emptyList<Balance>(), fetchBalances())
    }

    @Test
    fun netWorthSplitsAccountsIntoAssetsAndLiabilities() {
        AppHost.signedIn()
        val store = AppHost.store
        // The expected values come from the store's own balance for each seeded account on the
        // store's today, so no amounts are hardcoded.
        val balances = store.seed.accounts.map { store.balanceOn(it, store.today()) }
        val netWorth = NetWorth(ArrayList(AccountRepository().getCachedAccounts()))
        // Positive balances count as assets and zero or negative ones as liabilities, so a zero
        // balance lands in liabilities. The 0.001 delta absorbs rounding in the floating-point
        // sums.
        assertEquals(balances.filter { it > 0 }.sum(), netWorth.assets.totalAmount, 0.001)
        assertEquals(balances.filter { it <= 0 }.sum(), netWorth.liability.totalAmount, 0.001)
        assertEquals(balances.sum(), netWorth.totalAmount, 0.001)
    }

    @Test
    fun currencyServiceFormatsTheCurrenciesTheApiKnowsAndFallsBackToTheCode() {
        AppHost.signedIn()
        // mCurrencyStore is keyed by currency id and must hold exactly the seeded currencies after
        // sign-in.
        assertEquals(AppHost.store.seed.currencies.map { it.id }.toSet(), CurrencyService.mCurrencyStore.keys)
        assertEquals("¥1,234", CurrencyService.getFormatter("JPY").formatCurrency(1234.0))
        // A code that is not in the store, such as XYZ, is formatted as the code, a space and two
        // decimals, while JPY is shown with its symbol and no decimals.
        assertEquals("XYZ 12.50", CurrencyService.getFormatter("XYZ").formatCurrency(12.5))
    }
}
