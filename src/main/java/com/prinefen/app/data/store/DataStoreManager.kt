/*
 * Wipes every registered store in one call. The dataStores list holds the store singletons, and
 * clearStores walks it in declaration order, calling clear() on each one. A store is wiped here
 * only if it appears in this list, so any new DataStore must be added to it to take part.
 */
package com.prinefen.app.data.store

import com.prinefen.app.data.store.localStores.AccountStore
import com.prinefen.app.data.store.localStores.AttachmentsStore
import com.prinefen.app.data.store.localStores.BalancesStore
import com.prinefen.app.data.store.localStores.BudgetStore
import com.prinefen.app.data.store.localStores.CategoryBreakdownMemoryStore
import com.prinefen.app.data.store.localStores.CategoryNodeStore
import com.prinefen.app.data.store.localStores.CategoryRuleStore
import com.prinefen.app.data.store.localStores.CategoryStore
import com.prinefen.app.data.store.localStores.EventStore
import com.prinefen.app.data.store.localStores.LabelStore
import com.prinefen.app.data.store.localStores.LegacyBankFeedStore
import com.prinefen.app.data.store.localStores.PaginationStore
import com.prinefen.app.data.store.localStores.TransactionStore
import com.prinefen.app.data.store.persistentStores.AppVersioningStore
import com.prinefen.app.data.store.persistentStores.BalancesSettingStore
import com.prinefen.app.data.store.persistentStores.BudgetTrendsSettingStore
import com.prinefen.app.data.store.persistentStores.CategoryFrequencyStore
import com.prinefen.app.data.store.persistentStores.DashboardPeriodStore
import com.prinefen.app.data.store.persistentStores.DashboardWidgetStore
import com.prinefen.app.data.store.persistentStores.FavoriteBudgetWidgetStore
import com.prinefen.app.data.store.persistentStores.LegacyBankFeedLastSyncStore
import com.prinefen.app.data.store.persistentStores.UserPreferencesStore

object DataStoreManager {

    /**
     * Order only decides the sequence of clear() calls. If one clear() throws, forEach stops and
     * the stores after it keep their data.
     */
    private val dataStores = arrayListOf<DataStore>(
        AccountStore,
        BudgetStore,
        BudgetTrendsSettingStore,
        CategoryBreakdownMemoryStore,
        CategoryNodeStore,
        CategoryStore,
        CategoryRuleStore,
        LabelStore,
        LegacyBankFeedStore,
        PaginationStore,
        TransactionStore,
        AppVersioningStore,
        CategoryFrequencyStore,
        DashboardPeriodStore,
        DashboardWidgetStore,
        LegacyBankFeedLastSyncStore,
        UserPreferencesStore,
        AttachmentsStore,
        FavoriteBudgetWidgetStore,
        EventStore,
        BalancesStore,
        BalancesSettingStore,
    )


    /**
     * Meant for a full reset. Every listed store is emptied, whether it is in-memory or kept on
     * disk, so use it only when all cached and saved state should go.
     */
    fun clearStores() {
        dataStores.forEach {
            it.clear()
        }
    }

}
