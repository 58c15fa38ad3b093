/*
 * Fetches, caches and edits transactions by pairing PrineFenRemoteDataSource calls with the
 * in-memory TransactionStore, PaginationStore and a category breakdown store. List loads choose
 * their query from a fetch type. RESET empties the cached list and its pagination, CACHED serves
 * the store when it has rows, and NEXT_PAGE continues from the saved pagination. Each network
 * result becomes a Pagination built from the Total and Per-Page response headers, is stored, and
 * is handed to a callback. Search, category and period queries build the same Pagination but leave
 * the stores alone, so the caller keeps that pagination and passes it back for the next page.
 * Update and delete change the local stores before the request and put the earlier copy back if
 * the request fails.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.TransactionDataSource
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Pagination
import com.prinefen.app.data.source.models.PaginationEnd
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.store.localStores.CategoryBreakdownMemoryStore
import com.prinefen.app.data.store.localStores.CategoryBreakdownStore
import com.prinefen.app.data.store.localStores.CategoryRuleStore
import com.prinefen.app.data.store.localStores.PaginationStore
import com.prinefen.app.data.store.localStores.TransactionStore
import com.prinefen.app.data.store.persistentStores.CategoryFrequencyStore
import com.prinefen.app.extensions.convertToJson
import com.prinefen.app.models.DateHelpers
import org.threeten.bp.LocalDate
import timber.log.Timber
import java.util.Date

/**
 * The remote source and the breakdown, frequency and rule stores are constructor parameters with
 * object defaults, so other implementations can be passed in. TransactionStore and PaginationStore
 * are used directly as objects, so every instance of this class reads and writes the same cached
 * lists.
 */
class TransactionRepository(
    private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource(),
    val breakdownStore: CategoryBreakdownStore = CategoryBreakdownMemoryStore,
    val categoryFrequencyStore: CategoryFrequencyStore = CategoryFrequencyStore,
    private val categoryRuleStore: CategoryRuleStore = CategoryRuleStore
) : TransactionDataSource {
    companion object {
        /**
         * Holds the object returned by getInstance and stays null until the first call.
         */
        private var instance: TransactionRepository? = null

        /**
         * Builds a repository with every default dependency on the first call and returns that
         * same object on each later call.
         */
        fun getInstance(): TransactionRepository {
            return if (instance == null) {
                instance =
                    TransactionRepository()
                instance!!
            } else {
                instance!!
            }
        }
    }

    /**
     * Results arrive through the callback rather than a return value. A CACHED hit answers at once
     * from the store, and every other path answers from the remote source's completion lambda.
     * Transactions are cached per account and per display type, so ALL and UNCATEGORISED lists for
     * one account are kept apart.
     */
    override fun getAccountsTransactions(
        accountId: Int,
        txDisplayType: TransactionDisplayType,
        fetchType: TxFetchType,
        callback: TransactionDataSource.GetTransactionsCallback
    ) {

        // Only NEXT_PAGE assigns this. After RESET or a CACHED miss it stays null, so the
        // completion lambda below numbers the new page 1.
        var currentPagination: Pagination<Transaction>? = null

        val parameters = when (fetchType) {
            TxFetchType.RESET -> {
                // Both the cached rows and the saved pagination for this account and type are
                // dropped, so the results of the fresh request are not appended after stale pages.
                TransactionStore.clearAccount(accountId, txDisplayType)
                PaginationStore.clearAccountPagination(accountId, txDisplayType)
                // A full reload clears the flag that doesNeedRefreshAfterCategoryRuleApplied
                // reports, because the reloaded list already reflects applied rules.
                categoryRuleStore.needRefreshAfterRuleApplied = false
                calculateParameters(txDisplayType, null, null)
            }
            TxFetchType.CACHED -> {
                // The store is used only when it holds at least one row for this account and type.
                // An empty store falls through to a first-page request with no pagination
                // parameters.
                if (TransactionStore.countForAccount(
                        accountId,
                        txDisplayType
                    ) > 0
                ) {
                    Timber.d("Fetching from Store")
                    val transactions =
                        TransactionStore.getOrderedTransactionsForAccount(
                            accountId,
                            txDisplayType
                        )
                    callback.onTransactionsLoaded(transactions)
                    // The return skips the network call entirely, so a cache hit never refreshes
                    // pagination or the stored rows.
                    return
                } else {
                    calculateParameters(txDisplayType, null, null)
                }
            }
            TxFetchType.NEXT_PAGE -> {
                currentPagination = PaginationStore.getAccountPagination(accountId, txDisplayType)
                // The parameters are built before the end check, but they are used only if the
                // check below does not return.
                val parameters = calculateParameters(txDisplayType, null, currentPagination)
                if (currentPagination != null && currentPagination.isEnd) {
                    Timber.d("Pagination reached end")
                    // Reaching the end is reported through onServerError with PaginationEnd rather
                    // than as a data error, so callers tell the two apart by the value they
                    // receive.
                    callback.onServerError(PaginationEnd)
                    return
                }
                parameters
            }
        }

        // The lambda captures currentPagination, accountId and txDisplayType, so the response is
        // stored under the same key that the request was built from.
        prineFenRemoteData.getAllTransactionsForAccount(accountId, parameters) {
            when (it) {
                is Result.Ok -> {
                    val headers = it.response.headers

                    val total = headers["Total"]
                    val perPage = headers["Per-Page"]

                    // Both headers must be present. Their text goes through toInt, so each is
                    // expected to be a decimal integer.
                    if (total != null && perPage != null) {
                        // Without a saved pagination the new page is numbered 1. Otherwise it
                        // takes the number the saved pagination reports as next.
                        val nextPage = currentPagination?.nextPage ?: 1
                        val pagination = Pagination(
                            nextPage,
                            total?.toInt() ?: it.value.size,
                            perPage?.toInt() ?: 30,
                            it.value
                        )

                        Timber.i("Pagination Created: $pagination")

                        // New items are added to this account's cached list before the callback
                        // runs, so a later CACHED fetch returns them together with earlier pages.
                        TransactionStore.addTransactionsToAccount(
                            accountId,
                            txDisplayType,
                            pagination.items
                        )
                        // For UNCATEGORISED, reaching the end deletes the saved pagination instead
                        // of keeping it. The next NEXT_PAGE call then reads null, skips the end
                        // check, sends no page parameters, and numbers the page 1, so it starts
                        // again from the first page. Other types keep the final pagination, and
                        // their next NEXT_PAGE call stops with PaginationEnd.
                        if (pagination.isEnd && txDisplayType == TransactionDisplayType.UNCATEGORISED) {
                            PaginationStore.clearAccountPagination(
                                accountId,
                                TransactionDisplayType.UNCATEGORISED
                            )
                        } else {
                            PaginationStore.setAccountPagination(
                                accountId,
                                txDisplayType,
                                pagination
                            )
                        }
                        callback.onTransactionsLoaded(pagination.items)
                    } else {
                        Timber.e("Headers were null: $headers")
                        // Missing headers are reported as unavailable data, and nothing is stored
                        // or paginated.
                        callback.onDataNotAvailable("Headers 'Total' and 'Per-Page' were null")
                    }
                }

                is Result.Error -> {
                    // HTTP errors are parsed into a server error. Network failures become an
                    // onDataNotAvailable message that carries the exception's localized text.
                    val errorResponse = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(errorResponse)
                }

                is Result.Exception -> callback.onDataNotAvailable(
                    "Connectivity issue: ${it.exception.localizedMessage}"
                )
            }
        }
    }

    /**
     * Works like getAccountsTransactions, except that the cached lists and the pagination are kept
     * per display type only. userId is used only in the remote request.
     */
    override fun getUsersTransactions(
        userId: Int,
        txDisplayType: TransactionDisplayType,
        fetchType: TxFetchType,
        callback: TransactionDataSource.GetTransactionsCallback
    ) {
        var currentPagination: Pagination<Transaction>? = null

        val parameters = when (fetchType) {
            TxFetchType.RESET -> {
                // Clears the user-wide list and pagination for this display type. Lists kept per
                // account are not touched.
                TransactionStore.clearUsersTransactions(txDisplayType)
                PaginationStore.clearUserPagination(txDisplayType)
                categoryRuleStore.needRefreshAfterRuleApplied = false
                calculateParameters(txDisplayType, null, null)
            }
            TxFetchType.CACHED -> {
                // The count covers the user-wide list for this display type, whichever userId was
                // passed.
                if (TransactionStore.count(txDisplayType) > 0) {
                    Timber.d("Fetching from Store")
                    val transactions = TransactionStore.getOrderedTransactions(txDisplayType)
                    callback.onTransactionsLoaded(transactions)
                    return
                } else {
                    calculateParameters(txDisplayType, null, null)
                }
            }
            TxFetchType.NEXT_PAGE -> {
                currentPagination = PaginationStore.getUserPagination(txDisplayType)
                val parameters = calculateParameters(txDisplayType, null, currentPagination)
                if (currentPagination != null && currentPagination.isEnd) {
                    Timber.d("Pagination reached end")
                    callback.onServerError(PaginationEnd)
                    return
                }
                parameters
            }
        }

        // The same NEXT_PAGE and end-of-list rules as the account version apply here, including
        // the reset of UNCATEGORISED pagination at the end.
        prineFenRemoteData.getAllTransactionsForUser(userId, parameters) {
            when (it) {
                is Result.Ok -> {
                    val headers = it.response.headers

                    val total = headers["Total"]
                    val perPage = headers["Per-Page"]

                    if (total != null && perPage != null) {
                        val nextPage = currentPagination?.nextPage ?: 1
                        val pagination = Pagination(
                            nextPage,
                            total?.toInt() ?: it.value.size,
                            perPage?.toInt() ?: 30,
                            it.value
                        )

                        Timber.i("Pagination Created: $pagination")

                        TransactionStore.addTransactions(txDisplayType, pagination.items)
                        // Stores nothing per account, so account screens keep their own cached
                        // lists separate from this one.
                        if (pagination.isEnd && txDisplayType == TransactionDisplayType.UNCATEGORISED) {
                            PaginationStore.clearUserPagination(TransactionDisplayType.UNCATEGORISED)
                        } else {
                            PaginationStore.setUserPagination(txDisplayType, pagination)
                        }
                        callback.onTransactionsLoaded(pagination.items)
                    } else {
                        Timber.e("Headers were null: $headers")
                        callback.onDataNotAvailable("Headers 'Total' and 'Per-Page' were null")
                    }
                }

                is Result.Error -> {
                    val errorResponse = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(errorResponse)
                }

                is Result.Exception -> callback.onDataNotAvailable(
                    "Connectivity issue: ${it.exception.localizedMessage}"
                )
            }
        }
    }

    /**
     * Nothing is written to TransactionStore or PaginationStore. The caller holds the returned
     * Pagination and passes it back to request the following page. A null pagination asks for the
     * first page.
     */
    override fun getSearchedAccountsTransactions(
        accountId: Int,
        txDisplayType: TransactionDisplayType,
        pagination: Pagination<Transaction>?,
        searchTerm: String,
        callback: TransactionDataSource.GetPaginationCallback
    ) {
        // The search term is added alongside the display-type filter. For example, INCOME with
        // "rent" sends type=credit and search=rent, plus any page parameters from the pagination.
        val parameters = calculateParameters(txDisplayType, searchTerm, pagination)

        prineFenRemoteData.getAllTransactionsForAccount(accountId, parameters) {
            when (it) {
                is Result.Ok -> {
                    val headers = it.response.headers
                    val total = headers["Total"]
                    val perPage = headers["Per-Page"]

                    if (total != null && perPage != null) {
                        // The page number comes from the caller's pagination, not from
                        // PaginationStore.
                        val nextPage = pagination?.nextPage ?: 1
                        val paginationCreated = Pagination(
                            nextPage,
                            total?.toInt() ?: it.value.size,
                            perPage?.toInt() ?: 30,
                            it.value
                        )

                        Timber.i("Pagination Created: $paginationCreated")
                        // The whole Pagination goes to the caller, not just its items, so the
                        // caller can keep it for the next request.
                        callback.onPaginationLoaded(paginationCreated)
                    } else {
                        Timber.e("Headers were null: $headers")
                        callback.onDataNotAvailable("Headers 'Total' and 'Per-Page' were null")
                    }
                }

                is Result.Error -> {
                    val errorResponse = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(errorResponse)
                }

                is Result.Exception -> callback.onDataNotAvailable(
                    "Connectivity issue: ${it.exception.localizedMessage}"
                )
            }
        }
    }

    /**
     * The user-wide counterpart of getSearchedAccountsTransactions, with the same rule that the
     * caller keeps the pagination and nothing is cached.
     */
    override fun getSearchedUsersTransactions(
        userId: Int,
        txDisplayType: TransactionDisplayType,
        pagination: Pagination<Transaction>?,
        searchTerm: String,
        callback: TransactionDataSource.GetPaginationCallback
    ) {
        val parameters = calculateParameters(txDisplayType, searchTerm, pagination)

        prineFenRemoteData.getAllTransactionsForUser(userId, parameters) {
            when (it) {
                is Result.Ok -> {
                    val headers = it.response.headers
                    val total = headers["Total"]
                    val perPage = headers["Per-Page"]

                    if (total != null && perPage != null) {
                        val nextPage = pagination?.nextPage ?: 1
                        val paginationCreated = Pagination(
                            nextPage,
                            total?.toInt() ?: it.value.size,
                            perPage?.toInt() ?: 30,
                            it.value
                        )

                        Timber.i("Pagination Created: $paginationCreated")
                        callback.onPaginationLoaded(paginationCreated)
                    } else {
                        Timber.e("Headers were null: $headers")
                        callback.onDataNotAvailable("Headers 'Total' and 'Per-Page' were null")
                    }
                }

                is Result.Error -> {
                    val errorResponse = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(errorResponse)
                }

                is Result.Exception -> callback.onDataNotAvailable(
                    "Connectivity issue: ${it.exception.localizedMessage}"
                )
            }
        }
    }

    /**
     * Loads transactions for several categories within a date range. The result is handed back as
     * a Pagination for the caller to keep, and nothing is cached.
     */
    fun getTransactionsForCategories(
        categoryIds: List<Int>,
        pagination: Pagination<Transaction>? = null,
        startDate: LocalDate,
        endDate: LocalDate,
        callback: TransactionDataSource.GetPaginationCallback
    ) {
        // Here the page value goes straight to the remote source instead of through
        // calculateParameters. It is null when no pagination is given, and no display-type filter
        // or search term applies.
        prineFenRemoteData.getTransactionsForCategories(
            categoryIds,
            pagination?.nextPage,
            startDate,
            endDate
        ) {
            when (it) {
                is Result.Ok -> {
                    val headers = it.response.headers
                    val total = headers["Total"]
                    val perPage = headers["Per-Page"]

                    if (total != null && perPage != null) {
                        // The page is numbered 1 when no pagination was passed, even though the
                        // request itself sent null as the page.
                        val nextPage = pagination?.nextPage ?: 1
                        val paginationCreated = Pagination(
                            nextPage,
                            total?.toInt() ?: it.value.size,
                            perPage?.toInt() ?: 30,
                            it.value
                        )

                        Timber.i("Pagination Created: $paginationCreated")
                        callback.onPaginationLoaded(paginationCreated)
                    } else {
                        Timber.e("Headers were null: $headers")
                        callback.onDataNotAvailable("Headers 'Total' and 'Per-Page' were null")
                    }
                }

                is Result.Error -> {
                    val errorResponse = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(errorResponse)
                }

                is Result.Exception -> callback.onDataNotAvailable(
                    "Connectivity issue: ${it.exception.localizedMessage}"
                )
            }
        }
    }

    /**
     * Pages through every transaction of a user between two dates, 100 per request. The result is
     * returned as an ApiResponse rather than through a callback interface, and nothing is cached.
     */
    fun getAllUserTransactionsForPeriod(
        userId: Int,
        startDate: LocalDate,
        endDate: LocalDate,
        pagination: Pagination<Transaction>? = null,
        callback: (ApiResponse<Pagination<Transaction>>) -> Unit
    ) {
        // Builds its own parameter map instead of calling calculateParameters, so no display-type
        // filter is added and the page size is fixed.
        val parameters = HashMap<String, Any>()
        parameters["start_date"] = DateHelpers.localDateToJSON(startDate)
        parameters["end_date"] = DateHelpers.localDateToJSON(endDate)
        parameters["per_page"] = 100

        // The same nextPage value is sent as the page parameter and reused below as the page
        // number of the result, so the two cannot differ.
        val nextPage = pagination?.nextPage ?: 1
        parameters["page"] = nextPage

        prineFenRemoteData.getAllTransactionsForUser(userId, parameters) {
            when (it) {
                is Result.Ok -> {
                    val headers = it.response.headers
                    val total = headers["Total"]
                    val perPage = headers["Per-Page"]

                    if (total != null && perPage != null) {
                        // The fallback page size of 100 matches the per_page value sent in the
                        // request.
                        val paginationCreated = Pagination(
                            nextPage,
                            total?.toInt() ?: it.value.size,
                            perPage?.toInt() ?: 100,
                            it.value
                        )

                        // Success and failure both reach the single lambda, and HTTP errors and
                        // connectivity problems both arrive as ApiResponse.Failure.
                        callback(ApiResponse.Success(paginationCreated))
                    } else {
                        Timber.e("Headers were null: $headers")
                        callback(ApiResponse.Failure(Exception("Headers 'Total' and 'Per-Page' were null")))
                    }
                }

                is Result.Error -> {
                    val errorResponse = ErrorUtils.parseError(it.exception.response())
                    callback(ApiResponse.Failure(errorResponse))
                }

                is Result.Exception -> callback(
                    ApiResponse.Failure(
                        Exception(
                            "Connectivity issue: ${it.exception.localizedMessage}"
                        )
                    )
                )
            }
        }
    }

    /**
     * Reads only the Total header of the response. A missing header, an HTTP error and a network
     * exception all report 0, so callers cannot tell "none" from "unknown".
     */
    override fun getUncategorisedCount(userId: Int, callback: (Int) -> Unit) {

        // The second argument is passed as true. The count comes from the header, not from the
        // response body.
        prineFenRemoteData.getTransactionCount(userId, true) {
            when (it) {
                is Result.Ok -> {
                    val headers = it.response.headers
                    val total = headers["Total"]
                    if (total != null) {
                        callback(total.toInt())
                    } else {
                        Timber.e("Headers were null: $headers")
                        callback(0)
                    }
                }

                is Result.Error -> {
                    // No error details reach the caller, and the parsed error is discarded.
                    callback(0)
                }
                is Result.Exception -> {
                    callback(0)
                }
            }
        }
    }

    /**
     * Follows the same pattern as getUncategorisedCount: the Total header gives the count, and
     * every failure gives 0.
     */
    override fun getUnreviewedCount(userId: Int, callback: (Int) -> Unit) {
        prineFenRemoteData.getUnreviewedTransactionCount(userId) {
            when (it) {
                is Result.Ok -> {
                    val headers = it.response.headers
                    val total = headers["Total"]
                    if (total != null) {
                        callback(total.toInt())
                    } else {
                        Timber.e("Headers were null: $headers")
                        callback(0)
                    }
                }

                is Result.Error -> {
                    callback(0)
                }
                is Result.Exception -> {
                    callback(0)
                }
            }
        }
    }

    /**
     * Copies the store's ordered list into a new ArrayList, so a caller can add or remove entries
     * without changing the list object the store returned.
     */
    override fun getCachedAccountTransactions(
        accountId: Int,
        txDisplayType: TransactionDisplayType
    ): ArrayList<Transaction> {
        return ArrayList(
            TransactionStore.getOrderedTransactionsForAccount(
                accountId,
                txDisplayType
            )
        )
    }

    /**
     * userId is not used. The store keeps a single user-wide list per display type.
     */
    override fun getCachedUserTransactions(
        userId: Int,
        txDisplayType: TransactionDisplayType
    ): ArrayList<Transaction> {
        return ArrayList(TransactionStore.getOrderedTransactions(txDisplayType))
    }

    /**
     * Reads from the in-memory store only and makes no network call. It returns null when the id
     * is not cached.
     */
    override fun getTransaction(transactionId: Int): Transaction? {
        return TransactionStore.getTransaction(transactionId)
    }

    /**
     * Only the transaction the server returns is cached. It is added to each display-type list it
     * qualifies for, both user-wide and for accountId.
     */
    override fun createTransaction(
        txAccountId: Int,
        accountId: Int,
        payee: String,
        amount: Double,
        date: Date,
        isTransfer: Boolean,
        labels: List<String>,
        categoryId: Int?,
        note: String?,
        callback: TransactionDataSource.SaveTransactionCallback
    ) {

        // Converted with DateHelpers into the form the request expects.
        val localDate = DateHelpers.dateToJSON(date)

        // txAccountId is sent to the server, while accountId is used only as the key of the local
        // per-account lists.
        prineFenRemoteData.createTransaction(
            txAccountId,
            payee,
            note,
            amount,
            localDate,
            isTransfer,
            categoryId,
            labels.convertToJson()
        ) {
            when (it) {
                is Result.Ok -> {
                    val transaction = it.value

                    // Every created transaction goes into the ALL lists. The conditions below may
                    // add it to several more lists.
                    TransactionStore.insertTransaction(
                        0,
                        TransactionDisplayType.ALL,
                        transaction
                    )
                    TransactionStore.insertTransactionToAccount(
                        0,
                        accountId,
                        TransactionDisplayType.ALL,
                        transaction
                    )
                    breakdownStore.insertTransaction(transaction)
                    // The conditions are independent. For example, amount 25.0 with no category
                    // and needsReview null lands in ALL, UNCATEGORISED and INCOME, but not in
                    // UNREVIEWED.
                    if (transaction.category == null) {
                        TransactionStore.insertTransaction(
                            0,
                            TransactionDisplayType.UNCATEGORISED,
                            transaction
                        )
                        TransactionStore.insertTransactionToAccount(
                            0,
                            accountId,
                            TransactionDisplayType.UNCATEGORISED,
                            transaction
                        )
                    }
                    // Only a strictly positive amount counts as income. Zero and negative amounts
                    // are left out.
                    if (transaction.amount > 0) {
                        TransactionStore.insertTransaction(
                            0,
                            TransactionDisplayType.INCOME,
                            transaction
                        )
                        TransactionStore.insertTransactionToAccount(
                            0,
                            accountId,
                            TransactionDisplayType.INCOME,
                            transaction
                        )
                    }
                    // needsReview is nullable, and the comparison with true treats null the same
                    // as false.
                    if (transaction.needsReview == true) {
                        TransactionStore.insertTransaction(
                            0,
                            TransactionDisplayType.UNREVIEWED,
                            transaction
                        )
                        TransactionStore.insertTransactionToAccount(
                            0,
                            accountId,
                            TransactionDisplayType.UNREVIEWED,
                            transaction
                        )
                    }

                    // The category's usage count goes up only when the server returns a category.
                    transaction.category?.let {
                        categoryFrequencyStore.increaseCount(it.id)
                    }

                    callback.onTransactionLoaded(transaction)
                }

                is Result.Error -> {
                    val errorResponse = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(errorResponse)
                }

                is Result.Exception -> callback.onDataNotAvailable(
                    "Connectivity issue: ${it.exception.localizedMessage}"
                )
            }
        }
    }

    /**
     * Optimistic update: the local stores change before the request is sent, so screens show the
     * edit immediately. The previous cached copy is restored if the request fails.
     */
    override fun updateTransaction(
        transaction: Transaction,
        callback: TransactionDataSource.SaveTransactionCallback
    ) {

        // Read before the local update on the next line, so it captures the transaction as it was
        // before the edit. It is null when the transaction was not cached, and then no rollback
        // happens.
        val currentTransaction = TransactionStore.getTransaction(transaction.id)

        // Both the transaction list and the category breakdown get the edited version, so totals
        // and lists stay consistent while the request is pending.
        TransactionStore.updateTransaction(transaction)
        breakdownStore.updateTransaction(transaction)

        prineFenRemoteData.updateTransaction(transaction) {
            when (it) {
                is Result.Ok -> {
                    // The server's returned version replaces the optimistic one in
                    // TransactionStore. The breakdown keeps the version written before the
                    // request.
                    TransactionStore.updateTransaction(it.value)
                    it.value.category?.let { category ->
                        categoryFrequencyStore.increaseCount(category.id)
                    }
                    callback.onTransactionLoaded(it.value)
                }
                is Result.Error -> {
                    // On failure the captured copy is written back into TransactionStore and the breakdown.
                    currentTransaction?.let {
                        TransactionStore.updateTransaction(it)
                        breakdownStore.updateTransaction(it)
                    }
                    val errorResponse = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(errorResponse)
                }

                is Result.Exception -> {
                    // A network exception rolls back exactly as an HTTP error does.
                    currentTransaction?.let {
                        TransactionStore.updateTransaction(it)
                        breakdownStore.updateTransaction(it)
                    }
                    callback.onDataNotAvailable(
                        "Connectivity issue: ${it.exception.localizedMessage}"
                    )
                }
            }
        }
    }

    /**
     * Optimistic delete: the transaction leaves the breakdown at once and is only marked deleted
     * in TransactionStore, and the server's answer decides whether the removal becomes final or is
     * undone.
     */
    override fun deleteTransaction(
        transactionId: Int,
        callback: TransactionDataSource.DeleteTransactionCallback
    ) {
        Timber.d("Deleting a transaction")
        // Returns the removed transaction, or null if it was not cached. In that case no breakdown
        // change or rollback happens.
        val deletedTransaction = TransactionStore.lazyDelete(transactionId)
        deletedTransaction?.let {
            breakdownStore.deleteTransaction(it)
        }

        prineFenRemoteData.deleteTransaction(transactionId) {
            when (it) {
                is Result.Ok -> {
                    Timber.d("Deleting Successful")
                    // The final delete runs only after the server confirms.
                    TransactionStore.delete(transactionId)
                    callback.onTransactionDeleted(transactionId)
                }
                is Result.Error -> {
                    Timber.d("Deleting error")
                    // Rolling back writes the transaction into TransactionStore and puts it back
                    // into the breakdown, undoing both changes made before the request.
                    deletedTransaction?.let { deletedTransaction ->
                        TransactionStore.updateTransaction(deletedTransaction)
                        breakdownStore.insertTransaction(deletedTransaction)
                    }
                    val errorResponse = ErrorUtils.parseError(it.exception.response())
                    callback.onServerError(errorResponse)
                }

                is Result.Exception -> {
                    Timber.d("Deleting Exception")
                    deletedTransaction?.let { deletedTransaction ->
                        TransactionStore.updateTransaction(deletedTransaction)
                        breakdownStore.insertTransaction(deletedTransaction)
                    }
                    callback.onDataNotAvailable(
                        "Connectivity issue: ${it.exception.localizedMessage}"
                    )
                }
            }
        }
    }

    /**
     * Returns the flag that a RESET fetch clears. No method here sets it to true.
     */
    override fun doesNeedRefreshAfterCategoryRuleApplied(): Boolean {
        return categoryRuleStore.needRefreshAfterRuleApplied
    }

    /**
     * Turns a display type, an optional search term and an optional pagination into query
     * parameters. For example, UNCATEGORISED with no search and no pagination gives
     * only_uncategorised=1.
     */
    private fun calculateParameters(
        txDisplayType: TransactionDisplayType,
        searchTerm: String?,
        pagination: Pagination<Transaction>?
    ): HashMap<String, Any> {
        val parameters = HashMap<String, Any>()

        // ALL and any other type not listed add no filter key.
        when (txDisplayType) {
            TransactionDisplayType.UNCATEGORISED -> parameters["only_uncategorised"] = 1
            TransactionDisplayType.INCOME -> parameters["type"] = "credit"
            TransactionDisplayType.UNREVIEWED -> parameters["needs_review"] = 1
            else -> {
            }
        }

        // Any non-null term is added, including an empty string.
        searchTerm?.let {
            parameters["search"] = searchTerm
        }

        pagination?.let {
            // If newParameters returns null, nothing is added. putAll also replaces any key
            // already set above that it repeats.
            parameters.putAll(pagination.newParameters() ?: HashMap())
        }

        return parameters
    }
}
