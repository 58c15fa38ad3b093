/*
 * Loads a user's data feeds, groups them by display status into lists keyed by header, and pushes
 * Loading, Error, Empty or Data states to the view. fetchData may first ask the repository to sync
 * all feeds; once that sync calls back, it starts a polling timer and refreshes. Results go from
 * getDataFeeds through processDataFeeds, which builds the view model and, if any header is
 * syncing, schedules another fetchData ten seconds later. Only one CountDownTimer is held at a
 * time, and starting a new one cancels the previous one. View updates and timer callbacks are
 * skipped once the view is no longer active.
 */
package com.prinefen.app.ui.dataFeed

import android.os.CountDownTimer
import com.prinefen.app.data.repository.DataFeedRepository
import com.prinefen.app.data.source.models.DataFeed
import com.prinefen.app.data.source.models.DataFeedItemSyncStatus
import com.prinefen.app.data.source.models.User

class DataFeedPresenter(
    private val view: DataFeedContract.View,
    private val user: User,
    private val dataFeedRepo: DataFeedRepository = DataFeedRepository()
) : DataFeedContract.Presenter {

    private var countdownTimer: CountDownTimer? = null

    override fun fetchData(bustCache: Boolean) {
        updateView(DataFeedContract.ViewState.Loading())

        // When a sync is needed, the refresh waits for the sync callback, so the view stays in
        // Loading until then.
        if (dataFeedRepo.shouldTriggerSync()) {
            dataFeedRepo.syncAllDataFeeds(user.id) {
                startPolling()
                refreshDataFeedData(bustCache)
            }
        } else {
            refreshDataFeedData(bustCache)
        }
    }

    override fun startPolling() {
        startPollingTimer {
            refreshDataFeedData(true)
        }
    }

    private fun refreshDataFeedData(bustCache: Boolean) {
        dataFeedRepo.getDataFeeds(user.id, bustCache, object : DataFeedRepository.FetchDataFeedsCallback {
            override fun onDataFeedsLoaded(dataFeeds: List<DataFeed>) {
                processDataFeeds(dataFeeds)
            }

            override fun onServerError(e: Throwable) {
                updateView(DataFeedContract.ViewState.Error(e.localizedMessage ?: "An unknown error occurred."))
            }

            override fun onDataNotAvailable(message: String?) {
                updateView(DataFeedContract.ViewState.Error(message ?: "An unknown error occurred."))
            }
        })
    }

    private fun processDataFeeds(feeds: List<DataFeed>) {
        val feedsByStatus = HashMap<DataFeedItemDisplayStatus, MutableList<DataFeedItemViewModel>>()

        for (feed in feeds) {
            val status = getDisplayStatus(feed.status)

            val feedModel = DataFeedItemViewModel(
                item = feed,
                status,
                feed.name ?: feed.provider?.name ?: "",
                feed.errorDetail,
                true
            )

            // Each new feed becomes the last item of its group: earlier items lose isLastItem and
            // a copy with the feed appended replaces the list. For example, feeds A then B with
            // one status leave A false and B true.
            feedsByStatus[status]?.apply {
                forEach { it.isLastItem = false }
                val list = toList().toMutableList()
                list.add(feedModel)
                feedsByStatus[status] = list
            } ?: run {
                feedsByStatus[status] = mutableListOf(feedModel)
            }
        }

        val finalModels = HashMap<DataFeedHeaderViewModel, List<DataFeedItemViewModel>>()
        for (status in feedsByStatus.keys) {
            // Keys come from feedsByStatus itself, so the non-null assertion holds; HashMap keeps
            // no header order.
            finalModels[DataFeedHeaderViewModel(status)] = feedsByStatus[status]!!
        }

        // Every feed lands in some group, so this is empty only when no feeds came back.
        if (finalModels.isEmpty()) {
            updateView(DataFeedContract.ViewState.Empty())
        } else {
            val viewModel = DataFeedViewModel(finalModels)
            updateView(DataFeedContract.ViewState.Data(viewModel))
            if (requiresPolling(viewModel)) {
                startPollingTimer {
                    // Polling goes through fetchData, so each round may trigger a new sync rather
                    // than only a refresh.
                    fetchData(true)
                }
            }
        }
    }

    private fun updateView(state: DataFeedContract.ViewState) {
        if (view.isActive) {
            view.viewState = state
        }
    }

    private fun requiresPolling(viewModel: DataFeedViewModel): Boolean {
        viewModel.models.forEach {
            // One header reporting isSyncing is enough to keep polling.
            if (it.key.isSyncing) {
                return true
            }
        }
        return false
    }

    private fun startPollingTimer(completion: () -> Unit) {
        countdownTimer?.cancel()
        countdownTimer = null
        // The timer counts down ten seconds with one-second ticks, and only onFinish does any
        // work.
        countdownTimer = object : CountDownTimer(10000, 1000) {
            override fun onFinish() {
                if (view.isActive) {
                    completion()
                }
            }

            override fun onTick(millisUntilFinished: Long) {}
        }
        countdownTimer?.start()
    }

    private fun getDisplayStatus(originalStatus: DataFeedItemSyncStatus): DataFeedItemDisplayStatus {
        return DataFeedItemDisplayStatus.get(originalStatus)
    }
}
