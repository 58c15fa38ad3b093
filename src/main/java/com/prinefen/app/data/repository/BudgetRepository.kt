/*
 * Loads budgets, the monthly budget summary, budget trends and category transactions from the
 * remote source, caches the results in the budget store and turns each remote Result into an
 * ApiResponse passed to a callback. Budget fetches refresh categories through the category
 * repository first, and favourites are chosen from the cached or fetched budget list. Trend
 * requests read the period, interval and range settings that setTrendSettings writes to the trends
 * store. Transactions for a category and its children are gathered page by page into one list
 * before a single success callback.
 */
package com.prinefen.app.data.repository

import com.prinefen.app.data.TransactionDataSource
import com.prinefen.app.data.source.ApiResponse
import com.prinefen.app.data.source.ErrorUtils
import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.api.CategoryDataSource
import com.prinefen.app.data.source.api.PrineFenRemoteDataSource
import com.prinefen.app.data.source.models.Budget
import com.prinefen.app.data.source.models.BudgetSummary
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.Pagination
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.store.localStores.AccountStore
import com.prinefen.app.data.store.localStores.BudgetStore
import com.prinefen.app.data.store.persistentStores.BudgetTrendsSettingStore
import com.prinefen.app.data.store.persistentStores.FavoriteBudgetWidgetStore
import com.prinefen.app.models.BudgetTrendPeriod
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.ui.budgetTrendsSettings.BudgetTrendsSettingsViewModel
import org.threeten.bp.LocalDate
import java.util.Date

class BudgetRepository (
    private val prineFenRemoteData: PrineFenRemoteDataSource = PrineFenRemoteDataSource(),
    private val categoryRepository: CategoryRepository = CategoryRepository(),
    private val transactionRepository: TransactionRepository = TransactionRepository(),
    private val accountStore: AccountStore = AccountStore,
    private val budgetStore: BudgetStore = BudgetStore,
    private val trendsStore: BudgetTrendsSettingStore = BudgetTrendsSettingStore,
    private val favoriteBudgetStore: FavoriteBudgetWidgetStore = FavoriteBudgetWidgetStore
) {
    /**
     * Unless bustCache is true, a non-empty store answers at once with no network call. Otherwise
     * categories are fetched with the refresh flag set, and budgets are requested only after they
     * load, so a category failure means budgets are never requested. Every path calls the callback
     * exactly once.
     */
    fun getBudgets(userId: Int, bustCache: Boolean, callback: (ApiResponse<List<Budget>>) -> Unit) {
        // First check if we already have budgets
        if(!bustCache) {
            val all = budgetStore.allBudgets
            // An empty store falls through to a remote fetch, so an empty list is never served
            // from cache.
            if(all.isNotEmpty() && all.count() > 0) {
                callback(ApiResponse.Success(all))
                return
            }
        }

        // Fetch budgets based on bust cache
        categoryRepository.getCategories(userId, true, object : CategoryDataSource.FetchCategoriesCallback {
            override fun onCategoriesLoaded(categories: List<Category>) {
                prineFenRemoteData.getBudgets(userId) {
                    when(it) {
                        is Result.Ok -> {
                            // A copy of the fetched list goes into the store, which later non-bust
                            // calls and getBudgetFromStore read.
                            budgetStore.set(ArrayList(it.value))
                            callback(ApiResponse.Success(it.value))
                        }
                        is Result.Exception -> {
                            // API exception
                            callback(ApiResponse.Failure(it.exception))
                        }
                        is Result.Error -> {
                            // Error response from the server
                            val errorResponse = it.exception.response()
                            // The server's error body is parsed by ErrorUtils into the error
                            // reported as the failure.
                            val error = ErrorUtils.parseError(errorResponse)
                            callback(ApiResponse.Failure(error))
                        }
                    }
                }
            }
            override fun onDataNotAvailable(message: String?) {
                // The message may be null; it is wrapped in an Error so the caller still receives
                // a Failure.
                callback(ApiResponse.Failure(Error(message)))
            }
            override fun onServerError(e: Throwable) {
                callback(ApiResponse.Failure(e))
            }
        })
    }

    /**
     * No network call is made, so the result depends on what getBudgets last put in the store.
     */
    fun getBudgetFromStore(categoryId: Int) : Budget? {
        return budgetStore.getBudget(categoryId)
    }

    /**
     * If a summary is cached, the callback runs at once with it and runs again when the remote
     * request finishes, so callers must handle two callbacks. The request covers the current
     * month, from startOfMonth to endOfMonth, as JSON date strings.
     */
    fun getSummary(userId: Int, callback: (ApiResponse<BudgetSummary>) -> Unit) {
        val start = DateHelpers.dateToJSON(DateHelpers.startOfMonth())
        val end = DateHelpers.dateToJSON(DateHelpers.endOfMonth())

        val st = budgetStore.summary
        if(st != null) {
            callback(ApiResponse.Success(st))
        }

        prineFenRemoteData.getSummary(userId, start, end) {
            when(it) {
                is Result.Ok -> {
                    // Caching this summary makes the next getSummary call answer immediately
                    // before it refreshes.
                    budgetStore.set(it.value)
                    callback(ApiResponse.Success(it.value))
                }
                is Result.Exception -> {
                    // API exception
                    callback(ApiResponse.Failure(it.exception))
                }
                is Result.Error -> {
                    // Error response from the server
                    val errorResponse = it.exception.response()
                    val error = ErrorUtils.parseError(errorResponse)
                    callback(ApiResponse.Failure(error))
                }
            }
        }
    }

    // => Trends
    fun getBudgetTrends(userId: Int, categories: List<Category>, analysisStartDate: Date, analysisEndDate: Date, weekStartDay: Int, callback: (ApiResponse<Pair<BudgetSummary, BudgetTrendsSettingsViewModel>>) -> Unit) {
        // One primary scenario is taken from each stored account and sent with the trend request.
        val primaryScenarios = accountStore.allAccounts.map { it.primaryScenario }
        val trendsSettings = getTrendsSettings()
        val period = trendsSettings.budgetPeriod
        
        // The request dates come from the stored period's calculateDates, given the analysis
        // dates, the stored ranges and interval, and weekStartDay.
        val (start, end) = period.calculateDates(analysisStartDate, analysisEndDate, trendsSettings.rangeBefore, trendsSettings.rangeAfter, trendsSettings.interval, weekStartDay)
        // Event periods send no interval; every other period sends the stored interval.
        val interval = if(period == BudgetTrendPeriod.Event) null else trendsSettings.interval
        
        prineFenRemoteData.getBudgetTrends(userId, period.jsonString, interval, start, end, categories, primaryScenarios) {
            when(it) {
                is Result.Ok -> {
                    // The trends result is stored through the same BudgetSummary setter that
                    // getSummary uses.
                    budgetStore.set(it.value)
                    // The settings that produced the result are returned with it, so the caller
                    // knows the period and ranges used.
                    callback(ApiResponse.Success(Pair(it.value, trendsSettings)))
                }
                is Result.Exception -> {
                    // API exception
                    callback(ApiResponse.Failure(it.exception))
                }
                is Result.Error -> {
                    // Error response from the server
                    val errorResponse = it.exception.response()
                    val error = ErrorUtils.parseError(errorResponse)
                    callback(ApiResponse.Failure(error))
                }
            }
        }
    }

    fun getTransactionsForCategory(
        category: Category,
        startDate: LocalDate,
        endDate: LocalDate,
        callback: (ApiResponse<List<Transaction>>) -> Unit) {
        // Paging starts with an empty accumulator and no previous pagination.
        getPaginatedTransactions(category, this, startDate, endDate, arrayListOf(), callback, null)
    }

    /**
     * Each step rebuilds the id list, asks for the page after the given pagination, adds its items
     * to the shared list and recurses until a page reports isEnd. A failure on any page reports a
     * Failure and discards the pages already gathered.
     */
    private fun getPaginatedTransactions(
        category: Category,
        repository: BudgetRepository,
        startDate: LocalDate,
        endDate: LocalDate,
        transactions: ArrayList<Transaction>,
        callback: (ApiResponse<List<Transaction>>) -> Unit,
        pagination: Pagination<Transaction>?) {

        // The parent comes first, so its id leads the list; a category with two children yields
        // three ids.
        var cats : MutableList<Category> = arrayListOf(category)
        // Include the children of the category
        cats.addAll(repository.categoryRepository.getChildrenOf(category))
        val categories = cats.map { it.id }

        repository.transactionRepository.getTransactionsForCategories(categories, pagination, startDate, endDate,
            object : TransactionDataSource.GetPaginationCallback {
                override fun onPaginationLoaded(pagination: Pagination<Transaction>) {
                    // The same ArrayList is passed through every recursion, so items pile up in
                    // page order.
                    transactions.addAll(pagination.items)
                    if (pagination.isEnd) {
                        callback(ApiResponse.Success(transactions))
                    } else {
                        // Passing the page just loaded lets the transaction repository ask for the
                        // one after it.
                        getPaginatedTransactions(
                            category,
                            repository,
                            startDate,
                            endDate,
                            transactions,
                            callback,
                            pagination)
                    }
                }
                override fun onDataNotAvailable(message: String?) {
                    callback(ApiResponse.Failure(Error(message)))
                }
                override fun onServerError(t: Throwable) {
                    callback(ApiResponse.Failure(t))
                }
            })
    }

    /**
     * Only category ids are saved, so favourites are matched to budgets by category id when they
     * are read back.
     */
    fun setFavoriteBudgets(budgets: List<Budget>) {
        val ids = budgets.map { it.category.id }
        favoriteBudgetStore.set(ids)
    }

    /**
     * Cached budgets are used when present. With saved favourites, the budgets whose category id
     * is saved are returned in budget-list order; with none saved, the first five; on any failure,
     * an empty list, so callers never see an error.
     */
    fun getFavoriteBudgets(userId: Int, callback: (List<Budget>) -> Unit) {
        val favorites = favoriteBudgetStore.get()

        getBudgets(userId, false) {
            when(it) {
                is ApiResponse.Success -> {
                    val budgets = it.value
                    // Null means no favourites were saved; a saved empty list gives an empty
                    // result, not the first five.
                    if(favorites != null) {
                        // The user has already set some favorites
                        val filtered = budgets.filter { budget -> favorites.contains(budget.category.id) }
                        callback(ArrayList(filtered))
                    } else {
                        // There are no user-set favourites take first 5
                        callback(ArrayList(budgets.take(5)))
                    }
                }
                is ApiResponse.Failure -> {
                    // If budgets aren't available return nothing
                    callback(arrayListOf())
                }
            }
        }
    }

    // => BUDGET TREND SETTINGS
    fun setTrendSettings(viewModel: BudgetTrendsSettingsViewModel) {
        // Each of the four settings is written separately, and getTrendsSettings reads the same
        // fields back, so the next trend request uses the new values.
        trendsStore.budgetTrendPeriod = viewModel.budgetPeriod
        trendsStore.interval = viewModel.interval
        trendsStore.rangeBeforeToday = viewModel.rangeBefore
        trendsStore.rangeAfterToday = viewModel.rangeAfter
    }

    fun getTrendsSettings() : BudgetTrendsSettingsViewModel {
        val period = trendsStore.budgetTrendPeriod
        val interval = trendsStore.interval
        val rangeBefore = trendsStore.rangeBeforeToday
        val rangeAfter = trendsStore.rangeAfterToday

        // A new view model is built from the stored values on every call.
        return BudgetTrendsSettingsViewModel(period, interval, rangeBefore, rangeAfter)
    }
}
