/*
 * Loads legacy bank feeds for the user, groups their items by display status under headers, and
 * pushes Loading, Error, Empty or Data states to the view. fetchData can ask the repository to
 * sync all feeds first, then refreshes, and the refresh callback hands the feeds to
 * processBankFeeds, which builds the grouped view model. While any header reports syncing, a
 * ten-second one-shot timer reruns fetchData with cache busting, so the screen keeps polling until
 * no group is syncing. All timers share the one countdownTimer field, and view updates and timer
 * completions are dropped once the view is inactive.
 */
package com.prinefen.app.ui.legacyBankFeed

import android.os.CountDownTimer
import com.prinefen.app.data.repository.LegacyBankFeedRepository
import com.prinefen.app.data.source.models.LegacyBankFeed
import com.prinefen.app.data.source.models.LegacyBankFeedItemSyncStatus
import com.prinefen.app.data.source.models.User

class LegacyBankFeedPresenter (
    private val view: LegacyBankFeedContract.View,
    private val user: User,
    private val bankFeedRepo: LegacyBankFeedRepository = LegacyBankFeedRepository()
) : LegacyBankFeedContract.Presenter {

    /**
     * Only one pending timer is kept, because startPollingTimer cancels any earlier one before
     * replacing it.
     */
    private var countdownTimer: CountDownTimer? = null
    override fun fetchData(bustCache: Boolean) {
        updateView(LegacyBankFeedContract.ViewState.Loading())

        if (bankFeedRepo.shouldTriggerSync()) {
            // The refresh and the first poll run only when the repository's sync callback fires.
            bankFeedRepo.syncAllLegacyBankFeeds(user.id) {
                startPolling()
                refreshBankFeedData(bustCache)
            }
        } else {
            refreshBankFeedData(bustCache)
        }
    }

    override fun startPolling() {
        startPollingTimer {
            refreshBankFeedData(true)
        }
    }

    private fun refreshBankFeedData(bustCache: Boolean) {
        bankFeedRepo.getLegacyBankFeeds(user.id, bustCache, object : LegacyBankFeedRepository.FetchLegacyBankFeedsCallback {
            override fun onBankFeedsLoaded(bankFeeds: List<LegacyBankFeed>) {
                processBankFeeds(bankFeeds)
            }

            override fun onServerError(e: Throwable) {
                updateView(LegacyBankFeedContract.ViewState.Error(e.localizedMessage ?: e.toString()))
            }

            override fun onDataNotAvailable(message: String?) {
                updateView(LegacyBankFeedContract.ViewState.Error(message ?: "An unknown error occurred."))
            }
        })

    }

    private fun processBankFeeds(feeds: List<LegacyBankFeed>) {
        val unsortedViewModels = hashMapOf<LegacyBankFeedItemDisplayStatus, MutableList<LegacyBankFeedItemViewModel>>()
        feeds.forEach { feed ->
            feed.items.forEach { item ->
                val displayStatus = getDisplayStatus(item.status, !feed.headlessSyncSupported)
                val viewModel = LegacyBankFeedItemViewModel(item, displayStatus, feed.name, feed.headlessSyncUnsupportedReason, true)
                val modelsForDisplayStatus = unsortedViewModels[displayStatus]
                if (modelsForDisplayStatus == null) {
                    // No previous item for this status
                    unsortedViewModels[displayStatus] = arrayListOf(viewModel)
                } else {
                    // Already dealing with this status, add a sibling item
                    modelsForDisplayStatus.forEach {
                        it.isLastItem = false
                    }
                    modelsForDisplayStatus.add(viewModel)
                    unsortedViewModels[displayStatus] = modelsForDisplayStatus
                }
            }
        }

        // Put each display status group under its header
        val models = hashMapOf<LegacyBankFeedHeaderViewModel, List<LegacyBankFeedItemViewModel>>()
        // Each status gets its own header, and the group order follows the hash map, not any
        // sorting by status.
        unsortedViewModels.keys.forEach {
            val headerViewModel = LegacyBankFeedHeaderViewModel(it)
            models[headerViewModel] = unsortedViewModels[it]!!
        }

        // Feeds with no items, or no feeds at all, produce the Empty state.
        if (models.isEmpty()) {
            updateView(LegacyBankFeedContract.ViewState.Empty())
        } else {
            val viewModel = LegacyBankFeedViewModel(models)
            updateView(LegacyBankFeedContract.ViewState.Data(viewModel))
            // Polling reruns the whole fetch, so another sync starts if the repository asks for
            // one.
            if (requiresPolling(viewModel)) {
                startPollingTimer {
                    fetchData(true)
                }
            }
        }
    }

    private fun updateView(state: LegacyBankFeedContract.ViewState) {
        if (view.isActive()) {
            view.viewState = state
        }
    }

    private fun requiresPolling(viewModel: LegacyBankFeedViewModel): Boolean {
        return viewModel.models.keys.any { it.isSyncing() }
    }

    private fun startPollingTimer(completion: () -> Unit) {
        countdownTimer?.cancel()
        countdownTimer = null
        // Ticks are ignored; completion runs once after 10 seconds, unless the screen has gone.
        countdownTimer = object: CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            // This is checked again at finish because the screen may close during the ten seconds.
            override fun onFinish() {
                if (view.isActive()) {
                    completion()
                }
            }
        }.start()
    }

    private fun getDisplayStatus(originalStatus: LegacyBankFeedItemSyncStatus, hasHeadlessSyncError: Boolean): LegacyBankFeedItemDisplayStatus {
        return LegacyBankFeedItemDisplayStatus.get(originalStatus, hasHeadlessSyncError)
    }
}
