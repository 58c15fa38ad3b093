/*
 * Loads the bank feed status widget for one user. It asks the repository to sync legacy bank feeds
 * and shows them, but switches to syncing and showing the newer data feeds when the legacy list is
 * empty and the user is allowed them. Each view model's awaiting-sync flag comes from the
 * repository's last sync request time. While anything is syncing or awaiting sync, the engine
 * reloads every 10 seconds, and every result goes through the callback stored by loadWidget.
 */
package com.prinefen.app.ui.dashboard.widgets.engines

import android.os.CountDownTimer
import android.os.Handler
import com.prinefen.app.adapters.DashboardAdapter
import com.prinefen.app.adapters.ViewTypeDelegateAdapter
import com.prinefen.app.data.repository.DashboardRepository
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.dashboard.adapters.LegacyBankFeedWidgetDelegateAdapter
import com.prinefen.app.ui.dashboard.viewModels.DataFeedWidgetViewModel
import com.prinefen.app.ui.dashboard.viewModels.LegacyBankFeedWidgetViewModel
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetEngine
import com.prinefen.app.ui.dashboard.widgets.DashboardWidgetLoadResponse

class LegacyBankFeedWidgetEngine(override val user: User, private val dashboardRepository: DashboardRepository) : DashboardWidgetEngine {
    override val id: String
        get() = LegacyBankFeedWidgetInfo.key

    /**
     * The callback is kept so that later polling reloads can push fresh view models to the same
     * widget.
     */
    override fun loadWidget(callback: (DashboardWidgetLoadResponse) -> Unit) {
        widgetCallback = callback

        dashboardRepository.syncLegacyBankFeedsIfRequired(user) {
            // The Boolean passed back is true only when the legacy list is empty for a user with
            // allowed_data_feeds; in that case no legacy result is reported and the new feeds take
            // its place.
            loadLegacyBankFeeds(user.allowed_data_feeds) { shouldSyncNewDataFeeds ->
                if (shouldSyncNewDataFeeds) {
                    dashboardRepository.syncDataFeedsIfRequired(user) {
                        loadNewDataFeeds()
                    }
                }
            }
        }
    }

    private fun loadLegacyBankFeeds(isUserAllowedDataFeeds: Boolean, shouldTrySyncNewDataFeeds: ((Boolean) -> Unit)?) {
        downloadLegacyBankData { viewModel ->
            if (viewModel.feeds.isEmpty() && isUserAllowedDataFeeds) {
                shouldTrySyncNewDataFeeds?.invoke(true)
            } else {
                if (legacyRequiresPolling(viewModel)) {
                    pollingTimer?.cancel()
                    // The reload passes false and null, so a polled reload never switches to the
                    // new data feeds. Cancelling first stops the timer that downloadLegacyBankData
                    // has just started, which leaves this Handler, bound to the calling thread's
                    // looper, as the pending reload.
                    Handler().postDelayed({ loadLegacyBankFeeds(false, null) }, 10000)
                }

                widgetCallback?.invoke(DashboardWidgetLoadResponse.Success(viewModel))
                shouldTrySyncNewDataFeeds?.invoke(false)
            }
        }
    }

    private fun loadNewDataFeeds() {
        downloadDataFeeds { viewModel ->
            if (newRequiresPolling(viewModel)) {
                pollingTimer?.cancel()
                Handler().postDelayed({ loadNewDataFeeds() }, 10000)
            }

            widgetCallback?.invoke(DashboardWidgetLoadResponse.Success(viewModel))
        }
    }

    override fun getDelegateAdapter(clickListener: DashboardAdapter.OnItemClickListener, actionListener: DashboardAdapter.OnActionListener): Pair<Int, ViewTypeDelegateAdapter> {
        return Pair(900, LegacyBankFeedWidgetDelegateAdapter(clickListener))
    }

    fun downloadLegacyBankData(completion: (LegacyBankFeedWidgetViewModel) -> Unit) {
        dashboardRepository.fetchLegacyBankFeeds(user) {
            // A null list from the repository becomes an empty one, which loadLegacyBankFeeds
            // treats as having no legacy feeds.
            val viewModel = LegacyBankFeedWidgetViewModel(it ?: arrayListOf(), shouldAwaitLegacySync())
            if (legacyRequiresPolling(viewModel)) {
                startPollingTimer { downloadLegacyBankData(completion) }
            }

            completion(viewModel)
        }
    }

    fun downloadDataFeeds(completion: (DataFeedWidgetViewModel) -> Unit) {
        dashboardRepository.fetchDataFeeds(user) {
            val viewModel = DataFeedWidgetViewModel(it ?: arrayListOf(), shouldAwaitNewSync())
            if (newRequiresPolling(viewModel)) {
                startPollingTimer { downloadDataFeeds(completion) }
            }

            completion(viewModel)
        }
    }

    // Private

    private fun legacyRequiresPolling(viewModel: LegacyBankFeedWidgetViewModel): Boolean {
        // Queued items trigger polling for legacy feeds only; newRequiresPolling does not check
        // them.
        return viewModel.containsSyncingItem || viewModel.containsQueuedItem || viewModel.containsAwaitingSync
    }

    private fun newRequiresPolling(viewModel: DataFeedWidgetViewModel): Boolean {
        return viewModel.containsSyncingItem || viewModel.containsAwaitingSync
    }

    private fun startPollingTimer(completion: () -> Unit) {
        // Cancelling the previous timer leaves at most one pending reload from this method,
        // whichever feed kind started it.
        pollingTimer?.cancel()
        pollingTimer = null

        // The timer ticks every second, but only onFinish acts, once 10000 ms have passed.
        pollingTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {  }

            override fun onFinish() {
                completion()
            }
        }

        pollingTimer?.start()
    }

    private fun shouldAwaitLegacySync(): Boolean {
        if (dashboardRepository.legacyBankFeedHasSyncedSinceUpdateRequest) {
            return false
        }

        val lastRequestDate = dashboardRepository.legacyBankFeedLastRequestedSyncDate
        if (lastRequestDate != null) {
            // This is true only within 180000 ms of the request. A request made 60 s ago gives
            // 60000 < 180000, so the widget still waits; after 4 minutes it no longer waits. With
            // no request date it never waits.
            return System.currentTimeMillis() - lastRequestDate.time < 180000L
        }

        return false
    }

    private fun shouldAwaitNewSync(): Boolean {
        if (dashboardRepository.dataFeedHasSyncedSinceUpdateRequest) {
            return false
        }

        val lastRequestDate = dashboardRepository.dataFeedLastRequestedSyncDate
        if (lastRequestDate != null) {
            return System.currentTimeMillis() - lastRequestDate.time < 180000L
        }

        return false
    }

    /**
     * Legacy and new-feed polling share this timer, so starting one kind cancels the other's
     * pending timer.
     */
    private var pollingTimer: CountDownTimer? = null
    /**
     * Stays null until loadWidget runs, and results that arrive before then are dropped.
     */
    private var widgetCallback: ((DashboardWidgetLoadResponse) -> Unit)? = null
}
