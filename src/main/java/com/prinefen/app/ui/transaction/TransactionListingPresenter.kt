/*
 * Drives a transaction list screen for one display type, scoped to an account when accountId is
 * set and otherwise to the user. Fetches go through TransactionRepository with callbacks. Each
 * outcome becomes a TransactionListViewState built from the repository's cached transactions, not
 * from the callback payload. States reach the view only through updateView. Confirming a
 * transaction saves it and then refetches from cache.
 */
package com.prinefen.app.ui.transaction

import com.prinefen.app.data.TransactionDataSource.GetTransactionsCallback
import com.prinefen.app.data.TransactionDataSource.SaveTransactionCallback
import com.prinefen.app.data.TransactionDisplayFormatter
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.TransactionDisplayType.UNCATEGORISED
import com.prinefen.app.data.TransactionDisplayType.UNREVIEWED
import com.prinefen.app.data.repository.TransactionRepository
import com.prinefen.app.data.repository.TxFetchType
import com.prinefen.app.data.source.models.PaginationEnd
import com.prinefen.app.data.source.models.ServerError
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.store.localStores.PaginationStore
import com.prinefen.app.models.DateSectionViewData
import com.prinefen.app.models.TxViewData

import java.util.SortedMap

import timber.log.Timber

class TransactionListingPresenter(private val userId: Int,
                                  private val accountId: Int?,
                                  private val view: TransactionListingView,
                                  private val type: TransactionDisplayType,
                                  private val transactionRepository: TransactionRepository = TransactionRepository()) {

  /**
   * Builds the list from cache only. Cached transactions are grouped into a map and then formatted
   * into date sections, each mapped to its rows. An empty result means nothing is cached for this
   * scope and type.
   */
  fun getCurrentData(): SortedMap<DateSectionViewData, List<TxViewData>> = if (accountId != null) {
    TransactionDisplayFormatter.formatDataForDisplay(TransactionDisplayFormatter.groupDataIntoMap(transactionRepository.getCachedAccountTransactions(accountId, type)), accountId)
  } else {
    TransactionDisplayFormatter.formatDataForDisplay(TransactionDisplayFormatter.groupDataIntoMap(transactionRepository.getCachedUserTransactions(userId, type)), accountId)
  }

  fun fetchTransactions(fetchType: TxFetchType) {

    if (accountId != null) {
      transactionRepository.getAccountsTransactions(
          accountId,
          type,
          fetchType,
          object : GetTransactionsCallback {
            override fun onTransactionsLoaded(transactions: List<Transaction>) {
              processFetchedTransactions(transactions)
            }

            // PaginationEnd means there are no more pages. For UNCATEGORISED the stored pagination
            // for this account is cleared. Whatever is cached is then shown, or the empty or
            // complete state if nothing is.
            override fun onServerError(t: Throwable) {
              if (t is PaginationEnd) {
                Timber.d("Pagination End Reached")
                if (type == UNCATEGORISED) {
                  PaginationStore.clearAccountPagination(accountId, UNCATEGORISED)
                }
                if (getCurrentData().isEmpty()) {
                  displayEmptyOrCompleteState()
                } else {
                  updateView(TransactionListViewState.Data(TransactionListDataViewModel(getCurrentData(), type)))
                }
              } else if (t is ServerError) {
                updateView(TransactionListViewState.Error(t.error))
              } else {
                // Any other throwable is only logged, and the view keeps its current state.
                Timber.d("Something went wrong! It wasn't a pagination or server Error")
              }
            }

            // A null message still yields an Error state, with a fixed fallback text.
            override fun onDataNotAvailable(message: String?) {
              updateView(
                  TransactionListViewState.Error(message
                      ?: "No message provided"))
            }
          })
    } else {
      transactionRepository.getUsersTransactions(
          userId,
          type,
          fetchType,
          object : GetTransactionsCallback {
            override fun onTransactionsLoaded(transactions: List<Transaction>) {
              processFetchedTransactions(transactions)
            }

            // Same handling as the account branch, except that pagination is cleared at user level
            // and other throwables are ignored without logging.
            override fun onServerError(t: Throwable) {
              if (t is PaginationEnd) {
                Timber.d("Pagination End Reached")
                if (type == UNCATEGORISED) {
                  PaginationStore.clearUserPagination(UNCATEGORISED)
                }
                if (getCurrentData().isEmpty()) {
                  displayEmptyOrCompleteState()
                } else {
                  updateView(
                      TransactionListViewState.Data(TransactionListDataViewModel(getCurrentData(), type))
                  )
                }
              } else if (t is ServerError) {
                updateView(TransactionListViewState.Error(t.error))
              }
            }

            override fun onDataNotAvailable(message: String?) {
              updateView(
                  TransactionListViewState.Error(message
                      ?: "No message provided"))
            }
          })
    }
  }

  /**
   * Guards every state change. While isActive is false the state is logged and dropped, not
   * queued, so a view that becomes active again needs a new fetch to catch up.
   */
  private fun updateView(state: TransactionListViewState) {
    if (view.isActive) {
      view.viewState = state
    } else {
      Timber.d("View not attached")
    }
  }

  /**
   * Decides from the cache, not from the transactions argument. An empty cache shows the empty or
   * complete state. For UNREVIEWED a non-empty cache asks for the next page, so each loaded page
   * triggers another fetch, and data is shown only when onServerError reports PaginationEnd. Other
   * types show the cached data at once.
   */
  fun processFetchedTransactions(transactions: List<Transaction>) {
    val currentData = getCurrentData()
    if (currentData.isEmpty()) {
      displayEmptyOrCompleteState()
    } else {
      if (type == UNREVIEWED) {
        fetchTransactions(TxFetchType.NEXT_PAGE)
      } else {
        updateView(
            TransactionListViewState.Data(TransactionListDataViewModel(currentData, type))
        )
      }
    }
  }

  /**
   * An empty list for UNCATEGORISED or UNREVIEWED counts as all done (Complete); for any other
   * type it is Empty.
   */
  private fun displayEmptyOrCompleteState() {
    if (type == UNCATEGORISED || type == UNREVIEWED) {
      updateView(TransactionListViewState.Complete(type))
    } else {
      updateView(TransactionListViewState.Empty())
    }
  }

  fun doesTransactionListingNeedRefresh(): Boolean {
    return transactionRepository.doesNeedRefreshAfterCategoryRuleApplied()
  }

  fun getTransaction(id: Int): Transaction? {
    return transactionRepository.getTransaction(id)
  }

  /**
   * needsReview is cleared on the passed object before the save, so it stays cleared even if the
   * save fails. Success reloads the list from cache.
   */
  fun confirmTransaction(tx: Transaction) {
    tx.needsReview = false
    transactionRepository.updateTransaction(tx, object : SaveTransactionCallback {
      override fun onTransactionLoaded(transactions: Transaction) {
        fetchTransactions(TxFetchType.CACHED)
      }

      override fun onServerError(t: Throwable) {
        // Only ServerError reaches the view; other failures leave it unchanged.
        if (t !is PaginationEnd && t is ServerError) {
          updateView(
              TransactionListViewState.Error(t.error))
        }
      }

      override fun onDataNotAvailable(message: String?) {
        updateView(
            TransactionListViewState.Error(message ?: "No message provided"))
      }
    })
  }
}
