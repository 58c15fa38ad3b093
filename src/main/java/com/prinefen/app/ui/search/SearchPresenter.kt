/*
 * Runs transaction searches against either the given account or, when no account is given, the
 * user, then turns the results into Search view states. fetchData resets the shared state (loaded
 * list, last pagination, last term, stale flag) and requests the first page. fetchNextPage
 * continues from the stored pagination. Both go through fetchSearchedTransactions, whose callbacks
 * append each page to currentTransactions and render the whole list. fetchNextPage does nothing
 * until fetchData has stored a term. A local edit through locallyUpdateTransactionAndPresent marks
 * the data stale until the next fetchData.
 */
package com.prinefen.app.ui.search

import com.prinefen.app.data.TransactionDataSource
import com.prinefen.app.data.TransactionDisplayFormatter
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.repository.TransactionRepository
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Pagination
import com.prinefen.app.data.source.models.PaginationEnd
import com.prinefen.app.data.source.models.ServerError
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.transaction.TransactionListDataViewModel

class SearchPresenter(private val user: User,
                      private val account: Account?,
                      private val displayFilter: TransactionDisplayType,
                      private val view: Search.View,
                      private val transactionRepo: TransactionRepository = TransactionRepository.getInstance()) : Search.Presenter {


    /**
     * Holds every page loaded for the current term, in load order, and is cleared only by
     * fetchData.
     */
    private val currentTransactions = ArrayList<Transaction>()
    private var lastPagination: Pagination<Transaction>? = null
    private var lastSearchedTerm: String? = null
    /**
     * Set by a local edit and cleared by fetchData, it decides whether renders use StaleData or
     * Data.
     */
    private var isDataStale = false

    /**
     * State is cleared before any request so pages from an earlier term cannot mix in. Loading is
     * set first and then replaced at once by Initial for a null or empty term, so "" sends no
     * request.
     */
    override fun fetchData(searchTerm: String?) {
        lastSearchedTerm = searchTerm
        lastPagination = null
        currentTransactions.clear()

        isDataStale = false

        view.viewState = Search.ViewState.Loading()

        if (searchTerm.isNullOrEmpty()) {
            view.viewState = Search.ViewState.Initial()
        } else {
            fetchSearchedTransactions(searchTerm!!, null)
        }
    }

    /**
     * This runs only after a search has stored a term and when the last page reported a nextPage;
     * the stored pagination is passed on so the repository can continue from it.
     */
    override fun fetchNextPage() {
        lastSearchedTerm?.let {
            if (lastPagination?.nextPage != null) {
                fetchSearchedTransactions(it, lastPagination)
            }
        }
    }

    /**
     * An account ID is searched when account is non-null, otherwise the user ID; a null pagination
     * asks for the first page.
     */
    private fun fetchSearchedTransactions(searchTerm: String, pagination: Pagination<Transaction>?) {
        account?.let {
            transactionRepo.getSearchedAccountsTransactions(it.id, displayFilter, pagination, searchTerm,
                    object : TransactionDataSource.GetPaginationCallback {
                        override fun onPaginationLoaded(pagination: Pagination<Transaction>) {
                            // A page of a term searched before the current one is dropped.
                            if (searchTerm != lastSearchedTerm) return
                            lastPagination = pagination
                            processNewTransactions(pagination.items)
                        }

                        override fun onServerError(t: Throwable) {
                            // PaginationEnd counts as an empty page, so the view shows Empty if
                            // nothing was loaded yet and otherwise re-renders the current list. A
                            // throwable of any other type changes no view state.
                            if (t is PaginationEnd) {
                                processNewTransactions(ArrayList())
                            } else if (t is ServerError) {
                                view.viewState = Search.ViewState.Error(t.error)
                            }
                        }

                        override fun onDataNotAvailable(message: String?) {
                            view.viewState = (Search.ViewState.Error(message
                                    ?: "An unknown error occurred."))
                        }
                    })
        } ?: run {
            // User
            transactionRepo.getSearchedUsersTransactions(user.id, displayFilter, pagination, searchTerm,
                    object : TransactionDataSource.GetPaginationCallback {
                        override fun onPaginationLoaded(pagination: Pagination<Transaction>) {
                            if (searchTerm != lastSearchedTerm) return
                            lastPagination = pagination
                            processNewTransactions(pagination.items)
                        }

                        override fun onServerError(t: Throwable) {
                            if (t is PaginationEnd) {
                                processNewTransactions(ArrayList())
                            } else if (t is ServerError) {
                                view.viewState = Search.ViewState.Error(t.error)
                            }
                        }

                        override fun onDataNotAvailable(message: String?) {
                            view.viewState = (Search.ViewState.Error(message
                                    ?: "An unknown error occurred."))
                        }
                    })
        }
    }

    /**
     * Emptiness is checked on the accumulated list, not on the new page, so an empty later page
     * keeps the loaded results on screen.
     */
    private fun processNewTransactions(txs: List<Transaction>) {
        currentTransactions.addAll(txs)
        when {
            currentTransactions.isEmpty() -> view.viewState = Search.ViewState.Empty()
            else -> displayTransactions(currentTransactions)
        }
    }

    private fun displayTransactions(txs: List<Transaction>) {
        val map = TransactionDisplayFormatter.groupDataIntoMap(txs)
        // The account ID is null for a user search.
        val formattedMap = TransactionDisplayFormatter.formatDataForDisplay(map, account?.id)
        // For example, after one local edit every later render, including new pages, shows
        // StaleData until fetchData resets the flag.
        when (isDataStale) {
            true -> view.viewState = Search.ViewState.StaleData(TransactionListDataViewModel(formattedMap, displayFilter))
            false -> view.viewState = Search.ViewState.Data(TransactionListDataViewModel(formattedMap, displayFilter))
        }
    }

    override fun locallyUpdateTransactionAndPresent(tx: Transaction) {
        // Matching is by ID, and an ID that is not loaded is ignored without marking the data
        // stale; a match at index 2 is replaced in place and the whole list is re-rendered.
        val index = currentTransactions.map { it.id }.indexOf(tx.id)
        if (index >= 0) {
            isDataStale = true

            currentTransactions[index] = tx
            displayTransactions(currentTransactions)
        }
    }


}
