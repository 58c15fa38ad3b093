/*
 * Keeps the balance view's settings in the default shared preferences: a set of hidden account ids
 * and how many months before and after today to show. Each setter writes through with apply, and
 * clear resets all three through those setters, so the defaults are written back rather than the
 * keys being removed.
 */
package com.prinefen.app.data.store.persistentStores

import com.prinefen.app.PrineFenApp
import com.prinefen.app.data.store.DataStore

object BalancesSettingStore : DataStore {
    private val preferences = PrineFenApp.instance.defaultSharedPreferences

    private const val BALANCE_MONTHS_BEFORE_TODAY_KEY = "balance_months_before_today"
    private const val BALANCE_MONTHS_AFTER_TODAY_KEY = "balance_months_after_today"

    private const val HIDDEN_BALANCE_ACCOUNT_IDS_KEY = "hidden_balance_account_ids"

    private const val defaultMonths = 3

    /**
     * The getter rereads preferences on every access and turns the stored strings back into ints;
     * since a string set is stored, [3, 1, 3] comes back as two ids in no fixed order.
     */
    var hiddenBalanceAccountIds: List<Int> = listOf()
        get() = preferences.getStringSet(HIDDEN_BALANCE_ACCOUNT_IDS_KEY, null)?.map { it.toInt() }
            ?: listOf()
        set(value) {
            val ids = value.map { it.toString() }.toHashSet()
            preferences.edit().putStringSet(HIDDEN_BALANCE_ACCOUNT_IDS_KEY, ids).apply()
            field = value
        }

    /**
     * Read once when the object is first used, defaulting to 3; later reads come from the
     * in-memory field.
     */
    var monthsBeforeToday: Int = preferences.getInt(BALANCE_MONTHS_BEFORE_TODAY_KEY,
        defaultMonths
    )
    set(value) {
        preferences.edit().putInt(BALANCE_MONTHS_BEFORE_TODAY_KEY, value).apply()
        field = value
    }

    var monthsAfterToday: Int = preferences.getInt(BALANCE_MONTHS_AFTER_TODAY_KEY,
        defaultMonths
    )
    set(value) {
        preferences.edit().putInt(BALANCE_MONTHS_AFTER_TODAY_KEY, value).apply()
        field = value
    }

    override fun clear() {
        hiddenBalanceAccountIds = listOf()
        monthsBeforeToday = defaultMonths
        monthsAfterToday = defaultMonths
    }
}
