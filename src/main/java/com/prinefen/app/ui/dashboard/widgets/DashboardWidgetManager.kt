/*
 * Builds one engine per dashboard widget for a single user, in the same order as
 * DashboardWidgetItems. Engines that fetch data share the DashboardRepository passed in. Engines
 * can be looked up by id. Their delegate adapters are collected into one map from view type to
 * adapter, and all of them receive the same click and action listeners. The class does not check
 * which widgets the user has enabled.
 */
package com.prinefen.app.ui.dashboard.widgets

import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.CategoryRepository
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.widgets.engines.AccountWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.AddManualTxWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.AttachmentInboxWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.AttachmentUploadWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.BalancesWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.BudgetSummaryWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.CategoriseWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.CurrentDateWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.FavoriteBudgetWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.LegacyBankFeedWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.NetWorthSummaryWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.RecentTxsWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.SearchWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.SpendingBreakdownWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.TellAFriendWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.engines.UnreviewedWidgetEngine

import java.util.HashMap

/**
 * This class holds the implemented widget engines. It is not concerned
 * with which of these widgets the user has enabled, only the implemented version of each item.
 */
class DashboardWidgetManager(
    user: User,
    dashboardRepository: DashboardRepository
) {

    /**
     * Every engine is created as soon as the manager is constructed. FavoriteBudgetWidgetEngine is
     * the only engine that also gets a CategoryRepository, which is newly created here. Five
     * engines take only the user.
     */
    val engines: List<DashboardWidgetEngine> = arrayListOf(
        CurrentDateWidgetEngine(user),
        NetWorthSummaryWidgetEngine(user, dashboardRepository),
        BalancesWidgetEngine(user, dashboardRepository),
        SpendingBreakdownWidgetEngine(user, dashboardRepository),
        SearchWidgetEngine(user),
        AddManualTxWidgetEngine(user),
        AccountWidgetEngine(user, dashboardRepository),
        LegacyBankFeedWidgetEngine(user, dashboardRepository),
        RecentTxsWidgetEngine(user, dashboardRepository),
        CategoriseWidgetEngine(user, dashboardRepository),
        UnreviewedWidgetEngine(user, dashboardRepository),
        BudgetSummaryWidgetEngine(user, dashboardRepository),
        FavoriteBudgetWidgetEngine(user, dashboardRepository, CategoryRepository()),
        AttachmentUploadWidgetEngine(user),
        AttachmentInboxWidgetEngine(user),
        TellAFriendWidgetEngine(user, dashboardRepository)
    )

    /**
     * Returns the engine whose id matches the given key
     */
    fun getEngineByKey(key: String): DashboardWidgetEngine {
        // Kotlin's first throws NoSuchElementException when no engine's id matches. Unlike
        // findWidgetInfoByKey, this lookup never returns null.
        return engines.first { it.id == key }
    }

    /**
     * Used to register all widget view types with the dashboard adapter in one map. The listeners
     * are passed unchanged to each engine.
     */
    fun getEngineDelegateAdapters(
        clickListener: DashboardAdapter.OnItemClickListener,
        actionListener: DashboardAdapter.OnActionListener
    ): HashMap<Int, ViewTypeDelegateAdapter> {

        val delegates = HashMap<Int, ViewTypeDelegateAdapter>()
        engines.forEach {
            val adapter = it.getDelegateAdapter(clickListener, actionListener)
            // Each Pair is read as view type to adapter. If two engines report the same view type,
            // the later engine in the list overwrites the earlier one. For example, 16 engines
            // with one shared type would leave 15 entries.
            delegates[adapter.first] = adapter.second
        }

        // This is java.util.HashMap, because of the explicit import.
        return delegates
    }
}
