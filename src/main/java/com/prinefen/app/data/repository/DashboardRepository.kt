/*
 * Fronts the dashboard's data loads by handing each one to its own repository and passing the
 * result on to callbacks. Most fetch methods follow one shape. The caller's callback is appended
 * to that method's DownloadLock. Only when isLockOpen reports true does the method activate the
 * lock and start the request, and the result or null then goes to callHandlers. Each kind of fetch
 * has its own lock field, so different kinds never block one another. The favorite-budget fetch
 * and the two sync methods skip locks and call their repositories directly.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.TransactionDataSource
import com.prinefen.app.data.TransactionDisplayType
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.api.AccountDataSource
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Balance
import com.prinefen.app.data.source.models.Budget
import com.prinefen.app.data.source.models.BudgetSummary
import com.prinefen.app.data.source.models.DataFeed
import com.prinefen.app.data.source.models.LegacyBankFeed
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.User
import com.prinefen.app.data.store.persistentStores.DashboardPeriodStore
import com.prinefen.app.models.BreakdownPeriod
import com.prinefen.app.models.CategoryBreakdown
import com.prinefen.app.models.DownloadLock
import com.prinefen.app.models.NetWorth

import java.util.Date

import timber.log.Timber

/**
 * Orchestrates dashboard fetches. Each fetch is guarded by a [DownloadLock]: only the
 * first caller starts a request, and every queued handler receives the same result.
 */
class DashboardRepository(
    private val userRepository: UserRepository = UserRepository(),
    private val accountRepository: AccountRepository = AccountRepository(),
    private val transactionRepository: TransactionRepository = TransactionRepository.getInstance(),
    private val budgetRepository: BudgetRepository = BudgetRepository(),
    private val networthRepository: NetworthRepository = NetworthRepository(),
    private val balancesRepository: BalancesRepository = BalancesRepository(),
    private val breakdownRepository: CategoryBreakdownRepository = CategoryBreakdownRepository(),
    private val dashboardPeriodStore: DashboardPeriodStore = DashboardPeriodStore,
    private val legacyBankFeedRepository: LegacyBankFeedRepository = LegacyBankFeedRepository(),
    private val dataFeedRepository: DataFeedRepository = DataFeedRepository(),
) {

    // Locks Declarations
    private var userLock: DownloadLock<User> = DownloadLock()
    private var accountsLock: DownloadLock<List<Account>> = DownloadLock()
    private var transactionsLock: DownloadLock<List<Transaction>> = DownloadLock()
    private val uncategorisedLock: DownloadLock<Int> = DownloadLock()
    private val unreviewedLock: DownloadLock<Int> = DownloadLock()
    /**
     * Holds the whole ApiResponse rather than a nullable value, so budget handlers can tell
     * success from failure instead of getting null.
     */
    private val budgetLock: DownloadLock<ApiResponse<BudgetSummary>> =
        DownloadLock()
    private val netWorthLock: DownloadLock<ApiResponse<NetWorth>> = DownloadLock()
    private val balancesLock: DownloadLock<List<Balance>> = DownloadLock()
    private val spendingBreakdownLock: DownloadLock<CategoryBreakdown> = DownloadLock()
    private val legacyBankFeedLock: DownloadLock<List<LegacyBankFeed>> = DownloadLock()
    private val dataFeedLock: DownloadLock<List<DataFeed>> = DownloadLock()

    /**
     * The callback is registered before the lock check, so a call that arrives while a user
     * request is in flight joins it. A Success passes its value to every handler and a Failure
     * passes null, so callers must treat null as a failed load.
     */
    fun fetchUser(callback: (user: User?) -> Unit) {
        userLock.appendHandler(callback)

        if (userLock.isLockOpen()) {
            userLock.activateLock()

            userRepository.getUser{ response ->
                when (response) {
                    is ApiResponse.Success -> {
                        userLock.callHandlers(response.value)
                    }
                    is ApiResponse.Failure -> {
                        userLock.callHandlers(null)
                    }
                }
            }
        }
    }

    /**
     * Handlers receive whatever accountRepository.top(numberOfAccounts) returns, not the accounts
     * argument of onAccountsLoaded. Because the request is shared, a later call made while the
     * lock is active has its numberOfAccounts and user ignored, and it gets the list sized by the
     * first caller.
     */
    fun fetchAccounts(
        numberOfAccounts: Int,
        user: User,
        callback: (accounts: List<Account>?) -> Unit
    ) {
        accountsLock.appendHandler(callback)

        if (accountsLock.isLockOpen()) {
            accountsLock.activateLock()

            accountRepository.getUsersAccounts(user.id, object : AccountDataSource.FetchAccountsCallback {
                override fun onAccountsLoaded(accounts: List<Account>) {
                    val topAccounts = accountRepository.top(numberOfAccounts)
                    accountsLock.callHandlers(topAccounts)
                }

                override fun onServerError(e: Throwable) {
                    // Only this fetch logs its failures. Server errors and missing data both
                    // become null for handlers, so the cause shows only in the log.
                    Timber.e("Error loading accounts: $e")
                    accountsLock.callHandlers(null)
                }

                override fun onDataNotAvailable(message: String?) {
                    Timber.e("Error loading accounts: $message")
                    accountsLock.callHandlers(null)
                }
            })
        }

    }

    fun fetchTransactions(
        user: User,
        callback: (transactions: List<Transaction>?) -> Unit

    ) {
        transactionsLock.appendHandler(callback)

        if (transactionsLock.isLockOpen()) {
            transactionsLock.activateLock()

            // Requests every transaction type with TxFetchType.RESET. onServerError and
            // onDataNotAvailable both yield null, so handlers cannot tell them apart.
            transactionRepository.getUsersTransactions(
                user.id,
                TransactionDisplayType.ALL,
                TxFetchType.RESET,
                object :
                    TransactionDataSource.GetTransactionsCallback {
                    override fun onTransactionsLoaded(transactions: List<Transaction>) {
                        transactionsLock.callHandlers(transactions)
                    }

                    override fun onServerError(t: Throwable) {
                        transactionsLock.callHandlers(null)
                    }

                    override fun onDataNotAvailable(message: String?) {
                        transactionsLock.callHandlers(null)
                    }
                })
        }

    }

    fun fetchCategorisedCount(user: User, callback: (count: Int) -> Unit) {
        // Passes on the count from getUncategorisedCount. The lock's handlers take a nullable
        // value, so the non-null callback is wrapped with a !! assertion, and a null reaching
        // callHandlers would throw NullPointerException inside the handler.
        uncategorisedLock.appendHandler { callback(it!!) }

        if (uncategorisedLock.isLockOpen()) {
            uncategorisedLock.activateLock()

            transactionRepository.getUncategorisedCount(
                user.id
            ) { count ->
                uncategorisedLock.callHandlers(count)
            }
        }
    }

    /**
     * Same pattern as the uncategorised count, but with its own lock, so both counts can load at
     * once.
     */
    fun fetchUnreviewedCount(user: User, callback: (count: Int) -> Unit) {
        unreviewedLock.appendHandler { callback(it!!) }

        if (unreviewedLock.isLockOpen()) {
            unreviewedLock.activateLock()

            transactionRepository.getUnreviewedCount(
                user.id
            ) { count ->
                unreviewedLock.callHandlers(count)
            }
        }
    }

    /**
     * The ApiResponse is forwarded unchanged whether it succeeded or failed, so callers check the
     * response themselves rather than testing for null.
     */
    fun fetchBudgetModel(
        user: User,
        callback: (budgetSummary: ApiResponse<BudgetSummary>) -> Unit
    ) {
        budgetLock.appendHandler { callback(it!!) }

        if (budgetLock.isLockOpen()) {
            budgetLock.activateLock()

            budgetRepository.getSummary(
                user.id
            ) { response -> budgetLock.callHandlers(response) }

        }
    }

    /**
     * No lock is used here. Each call starts its own getFavoriteBudgets request with the callback
     * passed straight through, so concurrent calls are not merged.
     */
    fun fetchFavoriteBudgets(
        user: User,
        callback: (budgets: List<Budget>?) -> Unit
    ) {
        budgetRepository.getFavoriteBudgets(
            user.id, callback
        )
    }

    /**
     * Forwards the full ApiResponse the same way fetchBudgetModel does.
     */
    fun fetchNetWorth(
        user: User,
        callback: (networth: ApiResponse<NetWorth>) -> Unit
    ) {
        netWorthLock.appendHandler { callback(it!!) }

        if (netWorthLock.isLockOpen()) {
            netWorthLock.activateLock()

            networthRepository.getNetworth(
                user.id
            ) { response ->
                netWorthLock.callHandlers(response)
            }
        }
    }

    /**
     * Takes no user, and passes a fixed true to getAccountBalances on every call. A Failure
     * becomes null for all queued handlers.
     */
    fun fetchBalances(
        callback: (balances: List<Balance>?) -> Unit
    ){

        balancesLock.appendHandler(callback)

        if (balancesLock.isLockOpen()) {
            balancesLock.activateLock()

            balancesRepository.getAccountBalances(true) { response ->
                when (response) {
                    is ApiResponse.Success -> { balancesLock.callHandlers(response.value) }
                    is ApiResponse.Failure -> { balancesLock.callHandlers(null)   }
                }
            }
        }
    }


    fun fetchSpendingBreakdown(
        user: User,
        widgetKey: String,
        callback: (model: CategoryBreakdown?) -> Unit
    ) {
        spendingBreakdownLock.appendHandler(callback)

        if (spendingBreakdownLock.isLockOpen()) {
            spendingBreakdownLock.activateLock()

            // The period is read from dashboardPeriodStore only by the call that opens the lock.
            // Say widgets with keys A and then B call while a request is active: both handlers
            // receive the breakdown built for A's period.
            val period: BreakdownPeriod = dashboardPeriodStore.get(widgetKey)

            breakdownRepository.transactionBreakdown(
                user,
                true,
                period,
            ) { model ->
               spendingBreakdownLock.callHandlers(model)
            }

        }

    }

    fun fetchLegacyBankFeeds(
        user: User,
        callback: (bankFeeds: List<LegacyBankFeed>?) -> Unit
    ) {
        // Shared like the other fetches. A loaded list goes to every handler, and either error
        // path gives null.
        legacyBankFeedLock.appendHandler(callback)

        if (legacyBankFeedLock.isLockOpen()) {
            legacyBankFeedLock.activateLock()

            legacyBankFeedRepository.getLegacyBankFeeds(
                user.id,
                true,
                object : LegacyBankFeedRepository.FetchLegacyBankFeedsCallback {
                    override fun onBankFeedsLoaded(bankFeeds: List<LegacyBankFeed>) {
                        legacyBankFeedLock.callHandlers(bankFeeds)
                    }

                    override fun onServerError(e: Throwable) {
                        legacyBankFeedLock.callHandlers(null)
                    }

                    override fun onDataNotAvailable(message: String?) {
                        legacyBankFeedLock.callHandlers(null)
                    }

                }
            )
        }
    }

    /**
     * If shouldTriggerSync is false, the callback runs synchronously before this method returns,
     * so callers must not assume it runs later. Nothing here stops overlapping calls from each
     * starting a sync.
     */
    fun syncLegacyBankFeedsIfRequired(
        user: User,
        callback: () -> Unit
    ){
        val shouldSync = legacyBankFeedRepository.shouldTriggerSync()
        if(shouldSync){
            legacyBankFeedRepository.syncAllLegacyBankFeeds(
                user.id, callback
            )
        } else {
            callback.invoke()
        }
    }

    /**
     * Reads through to the repository on every access, and nothing is cached in this class.
     */
    val legacyBankFeedLastRequestedSyncDate: Date? get() {
        return legacyBankFeedRepository.getLastRequestedSyncDate()
    }

    val legacyBankFeedHasSyncedSinceUpdateRequest: Boolean get() {
        return legacyBankFeedRepository.hasSycnedSinceLastUpdateRequest()
    }


    fun fetchDataFeeds(
        user: User,
        callback: (dataFeeds: List<DataFeed>?) -> Unit
    ) {
        // The callback interface lists its methods in a different order from the legacy one, but
        // the mapping is the same: the loaded list or null.
        dataFeedLock.appendHandler(callback)

        if (dataFeedLock.isLockOpen()) {
            dataFeedLock.activateLock()

            dataFeedRepository.getDataFeeds(
                user.id,
                true,
                object : DataFeedRepository.FetchDataFeedsCallback {
                    override fun onDataFeedsLoaded(dataFeeds: List<DataFeed>) {
                        dataFeedLock.callHandlers(dataFeeds)
                    }

                    override fun onDataNotAvailable(message: String?) {
                        dataFeedLock.callHandlers(null)
                    }

                    override fun onServerError(e: Throwable) {
                        dataFeedLock.callHandlers(null)
                    }
                }
            )
        }
    }

    /**
     * Same decision as syncLegacyBankFeedsIfRequired, applied to dataFeedRepository.
     */
    fun syncDataFeedsIfRequired(
        user: User,
        callback: () -> Unit
    ){

        val shouldSync = dataFeedRepository.shouldTriggerSync()
        if(shouldSync){
            dataFeedRepository.syncAllDataFeeds(
                user.id, callback
            )
        } else {
            callback.invoke()
        }
    }

    /**
     * Evaluated on each read, like the legacy feed properties.
     */
    val dataFeedLastRequestedSyncDate: Date? get() {
        return dataFeedRepository.getLastRequestedSyncDate()
    }

    val dataFeedHasSyncedSinceUpdateRequest: Boolean get() {
        return dataFeedRepository.hasSycnedSinceLastUpdateRequest()
    }


    companion object {
        private var instance: DashboardRepository? = null

        /**
         * Builds the instance on the first call using every constructor default, then returns that
         * same object on later calls. The constructor stays public, so separate instances with
         * injected dependencies can still be created.
         */
        fun getInstance(): DashboardRepository {
            if (instance == null) {
                instance = DashboardRepository()
            }
            return instance!!
        }
    }
}
