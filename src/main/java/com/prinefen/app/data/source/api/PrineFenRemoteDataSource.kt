/*
 * Wraps the app's REST API for the rest of the app. Each public method turns its arguments into
 * the form the API interface expects, such as 1/0 flags, JSON date strings, joined id lists or
 * small body maps. It then enqueues the Retrofit call with a per-endpoint callback class that
 * receives the caller's lambda, so results arrive asynchronously rather than as return values.
 * There are two exceptions: the refresh-token overload of getAuthToken returns the unexecuted
 * Call, and syncDataFeed may answer at once with null. The class holds only its two clients. Token
 * and currency requests use the unauthenticated one, and every other request uses the
 * authenticated one.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.Result
import com.prinefen.app.data.source.models.AccessTokenInfo
import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Balance
import com.prinefen.app.data.source.models.Budget
import com.prinefen.app.data.source.models.BudgetSummary
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.CategoryRule
import com.prinefen.app.data.source.models.Currency
import com.prinefen.app.data.source.models.DataFeed
import com.prinefen.app.data.source.models.Device
import com.prinefen.app.data.source.models.Event
import com.prinefen.app.data.source.models.EventRepeatType
import com.prinefen.app.data.source.models.EventRequest
import com.prinefen.app.data.source.models.EventUpdateBehaviour
import com.prinefen.app.data.source.models.Institution
import com.prinefen.app.data.source.models.LegacyBankFeed
import com.prinefen.app.data.source.models.Scenario
import com.prinefen.app.data.source.models.Subscription
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.TransactionAccount
import com.prinefen.app.data.source.models.User
import com.prinefen.app.extensions.convertToJson
import com.prinefen.app.models.DateHelpers
import com.prinefen.app.models.toDate
import com.prinefen.app.ui.accountEditing.AccountEditingJSONViewModel

import java.util.Date
import java.util.HashMap

import org.threeten.bp.LocalDate

import retrofit2.Call

import timber.log.Timber

/**
 * Both clients are constructor parameters with shared defaults, so another implementation can be
 * passed in. The three getAuthToken overloads and getAllCurrencies go through
 * basicPrineFenService. Every other method uses prineFenApi, so only those four requests can be
 * made before a token exists.
 */
class PrineFenRemoteDataSource(
    private val prineFenApi: PrineFenApi = PrineFenService.authenticatedClient,
    private val basicPrineFenService: PrineFenUnauthenticated = PrineFenService.basicClient
) {

    /**
     * Password login. It builds a form-style map with grant type "password" and the fixed scope
     * string, then enqueues the token request. The outcome reaches callback only through
     * GetAuthTokenCallback, after the network call completes.
     */
    fun getAuthToken(
        username: String,
        password: String,
        mfaToken: String? = null,
        callback: (Result<AccessTokenInfo>) -> Unit
    ) {
        val bodyData = hashMapOf(
            "grant_type" to "password",
            "username" to username,
            "password" to password,
            "scope" to getScopes()
        )

        // A null or empty MFA token leaves the key out of the body entirely. A first attempt
        // without a code and a retry with one therefore share this method.
        if (mfaToken != null && mfaToken.isNotEmpty()) {
            bodyData["mfa_token"] = mfaToken
        }

        // enqueue returns immediately; nothing is returned to the caller, who must wait for the
        // callback.
        val auth = basicPrineFenService.getAccessToken(bodyData)
        auth.enqueue(GetAuthTokenCallback(callback))
    }

    /**
     * Google sign-in variant: the Google id token replaces username and password, with the same
     * optional MFA handling and scope. It uses a separate callback wrapper,
     * GetAuthTokenGoogleCallback, from the password path.
     */
    fun getAuthToken(
        googleToken: String,
        mfaToken: String? = null,
        callback: (Result<AccessTokenInfo>) -> Unit
    ) {
        val bodyData = hashMapOf(
            "grant_type" to "google",
            "id_token" to googleToken,
            "scope" to getScopes()
        )

        if (mfaToken != null && mfaToken.isNotEmpty()) {
            bodyData["mfa_token"] = mfaToken
        }

        basicPrineFenService.getAccessToken(bodyData).enqueue(GetAuthTokenGoogleCallback(callback))
    }

    /**
     * Unlike the other overloads, this builds the refresh-token request and hands back the Call
     * without sending it. The caller must execute or enqueue it, and it also owns any error
     * handling.
     */
    fun getAuthToken(refreshToken: String): Call<AccessTokenInfo> {
        return basicPrineFenService.getAccessToken(
            hashMapOf(
                "grant_type" to "refresh_token",
                "refresh_token" to refreshToken,
                "scope" to getScopes()
            )
        )
    }

    /**
     * The log line is written before the request is queued, so it appears even if the call later
     * fails.
     */
    fun getUser(callback: (Result<User>) -> Unit) {
        Timber.i("Making API call for User object")
        prineFenApi.getUser().enqueue(GetUserCallback(callback))
    }

    fun getUsersSubscription(userId: Int, callback: (Result<Subscription>) -> Unit) {
        prineFenApi.getUsersSubscription(userId).enqueue(GetUsersSubscriptionCallback(callback))
    }

    fun getUsersInstitutions(userId: Int, callback: (Result<List<Institution>>) -> Unit) {
        prineFenApi.getUsersInstitutions(userId).enqueue(GetUsersInstitutionsCallback(callback))
    }

    /**
     * Title and currency are passed straight through with no validation here.
     */
    fun createInstitution(userId: Int, title: String, currency: String, callback: (Result<Institution>) -> Unit) {
        prineFenApi.createInstitution(userId, title, currency).enqueue(CreateInstitutionCallback(callback))
    }

    fun getUsersAccount(userId: Int, callback: (Result<List<Account>>) -> Unit) {
        prineFenApi.getUsersAccounts(userId).enqueue(GetUsersAccountCallback(callback))
    }

    fun createAccount(
        userId: Int,
        institutionId: Int,
        title: String,
        currency: String,
        type: String,
        callback: (Result<Account>) -> Unit
    ) {
        prineFenApi.createAccount(
            userId,
            institutionId,
            title,
            currency,
            type
        ).enqueue(CreateAccountCallback(callback))
    }

    /**
     * Only id, title, currencyCode and the type's jsonString are sent. Changes to any other
     * Account field are not transmitted by this call.
     */
    fun updateAccount(account: Account, callback: (Result<Account>) -> Unit) {
        prineFenApi
            .updateAccount(account.id, account.title, account.currencyCode, account.type.jsonString)
            .enqueue(UpdateAccountInnerCallback(callback))
    }

    fun updateAccountOrdering(userId: Int, accounts: List<Account>, callback: (Result<List<Account>>) -> Unit) {
        // The whole list is wrapped in AccountEditingJSONViewModel and sent as one request for the
        // user, rather than one update per account.
        val model = AccountEditingJSONViewModel(accounts)
        prineFenApi.updateAccountsDisplayOrder(userId, model).enqueue(UpdateAccountOrderingCallback(callback))
    }

    fun updateTransactionAccount(
        txAccountId: Int,
        balance: Double,
        startingBalanceDate: Date?,
        callback: (Result<TransactionAccount>) -> Unit
    ) {
        // startingBalanceDate may be null and is forwarded as-is; the Date is not converted to a
        // string here.
        prineFenApi
            .updateTransactionAccount(
                txAccountId,
                balance,
                startingBalanceDate
            ).enqueue(UpdateTransactionAccountCallback(callback))
    }

    fun deleteTransaction(transactionId: Int, callback: (Result<Int>) -> Unit) {
        // The id goes to the callback wrapper as well as the API, so the wrapper still has it when
        // the response arrives.
        prineFenApi.deleteTransaction(transactionId).enqueue(DeleteTransactionCallback(callback, transactionId))
    }

    fun getAllTransactionsForAccount(
        accountId: Int,
        params: HashMap<String, Any>,
        callback: (Result<List<Transaction>>) -> Unit
    ) {
        // Each value is read with a safe cast, so a missing key or a value of the wrong type
        // becomes null instead of throwing. For example, {"page": 2, "search": 5} yields page 2
        // and search null. A page stored as the String "2" would also be dropped silently.
        val page = params["page"] as? Int
        val onlyUncategorised = params["only_uncategorised"] as? Int
        val needsReview = params["needs_review"] as? Int
        val search = params["search"] as? String
        val type = params["type"] as? String

        prineFenApi
            .getTransactionsInAccount(accountId, page, onlyUncategorised, needsReview, search, type)
            .enqueue(GetAllTransactionsForAccountCallback(callback))
    }

    fun getAllTransactionsForUser(
        userId: Int,
        params: HashMap<String, Any>,
        callback: (Result<List<Transaction>>) -> Unit
    ) {
        // Same lookup scheme as the account version, plus start_date and end_date. These must
        // already be Strings; a Date or LocalDate in the map casts to null.
        val page = params["page"] as? Int
        val startDate = params["start_date"] as? String
        val endDate = params["end_date"] as? String
        val onlyUncategorised = params["only_uncategorised"] as? Int
        val needsReview = params["needs_review"] as? Int
        val search = params["search"] as? String
        val type = params["type"] as? String

        prineFenApi
            .getTransactionsForUser(
                userId,
                page,
                startDate,
                endDate,
                onlyUncategorised,
                needsReview,
                search,
                type
            )
            .enqueue(GetAllTransactionsForUserCallback(callback))
    }

    fun getTransactionsForCategories(
        categoryIds: List<Int>,
        page: Int?,
        startDate: LocalDate,
        endDate: LocalDate,
        callback: (Result<List<Transaction>>) -> Unit
    ) {
        // Ids are turned into strings and then into one JSON value with convertToJson, so every
        // category goes in a single parameter. The two LocalDates are formatted by
        // DateHelpers.localDateToJSON. Every call passes a fixed 100 as the last argument.
        val ids = categoryIds.map { it.toString() }
        prineFenApi
            .getTransactionsForCategories(
                ids.convertToJson(),
                page,
                DateHelpers.localDateToJSON(startDate),
                DateHelpers.localDateToJSON(endDate),
                100
            )
            .enqueue(GetTransactionsForCategoriesCallback(callback))
    }

    /**
     * The Boolean is sent as an integer flag: true becomes 1 and false becomes 0.
     */
    fun getTransactionCount(userId: Int, uncategorised: Boolean, callback: (Result<Int>) -> Unit) {
        prineFenApi
            .getTransactionsCount(
                userId,
                if (uncategorised) 1 else 0
            )
            .enqueue(GetTransactionCountCallback(callback))
    }

    /**
     * Always passes 1, and reuses GetTransactionCountCallback from getTransactionCount, so both
     * deliver a Result<Int>.
     */
    fun getUnreviewedTransactionCount(userId: Int, callback: (Result<Int>) -> Unit) {
        prineFenApi
            .getUnreviewedTransactionsCount(
                userId,
                1
            )
            .enqueue(GetTransactionCountCallback(callback))
    }

    fun updateTransaction(transaction: Transaction, callback: (Result<Transaction>) -> Unit) {
        // The flags are nullable Booleans; null and false both map to 0, and only an explicit true
        // maps to 1.
        val isTransfer = if (transaction.isTransfer == true) 1 else 0
        val needsReview = if (transaction.needsReview == true) 1 else 0

        // The date is formatted with DateHelpers.dateToJSON. category?.id sends null when the
        // transaction has no category. Labels go as the JSON produced by getLabelsJson.
        prineFenApi
            .updateTransaction(
                transaction.id,
                transaction.payee,
                transaction.note,
                transaction.amount,
                DateHelpers.dateToJSON(transaction.date),
                transaction.category?.id,
                isTransfer,
                needsReview,
                transaction.getLabelsJson()
            )
            .enqueue(UpdateTransactionInnerCallback(callback))
    }

    fun createTransaction(
        txAccountId: Int,
        payee: String,
        note: String?,
        amount: Double,
        date: String,
        isTransfer: Boolean?,
        categoryId: Int?,
        labelsJson: String?,
        callback: (Result<Transaction>) -> Unit
    ) {
        // A null isTransfer is treated as false and sent as 0. Unlike updateTransaction, the date
        // arrives as a caller-formatted String and is passed through unchanged.
        val transfer = if (isTransfer == true) 1 else 0

        prineFenApi
            .createTransaction(
                txAccountId,
                payee,
                note,
                amount,
                date,
                transfer,
                categoryId,
                labelsJson
            )
            .enqueue(CreateTransactionCallback(callback))
    }

    fun getBudgets(userId: Int, callback: (Result<List<Budget>>) -> Unit) {
        prineFenApi.getBudgets(userId).enqueue(GetBudgetsCallback(callback))
    }

    fun getSummary(userId: Int, startDate: String, endDate: String, callback: (Result<BudgetSummary>) -> Unit) {
        // Uses GetBudgetTrendsCallback, the same wrapper as getBudgetTrends, because both
        // endpoints deliver a BudgetSummary.
        prineFenApi.getBudgetSummary(userId, startDate, endDate).enqueue(GetBudgetTrendsCallback(callback))
    }

    fun getBudgetTrends(
        userId: Int,
        period: String,
        interval: Int?,
        startDate: Date,
        endDate: Date,
        categories: List<Category>,
        scenarios: List<Scenario>,
        callback: (Result<BudgetSummary>) -> Unit
    ) {
        // joinToString uses its default ", " separator, so categories with ids 4 and 9 are sent as
        // "4, 9". Scenario ids are joined the same way.
        val categoryIds = categories.map { it.id }.joinToString()
        val scenariosIds = scenarios.map { it.id }.joinToString()

        prineFenApi
            .getBudgetTrends(
                userId,
                period,
                interval,
                DateHelpers.dateToJSON(startDate),
                DateHelpers.dateToJSON(endDate),
                categoryIds,
                scenariosIds
            ).enqueue(GetBudgetTrendsCallback(callback))
    }

    fun getAllCurrencies(callback: (Result<List<Currency>>) -> Unit) {
        // Uses the unauthenticated client, so the currency list can be fetched without a user
        // token.
        basicPrineFenService.getCurrencies().enqueue(GetAllCurrenciesCallback(callback))
    }

    fun getCategories(userId: Int, callback: (Result<List<Category>>) -> Unit) {
        prineFenApi.getCategoriesForUser(userId).enqueue(GetCategoriesCallback(callback))
    }

    fun createCategory(userId: Int, title: String, callback: (Result<Category>) -> Unit) {
        prineFenApi.createCategoryForUser(userId, title).enqueue(CreateCategoryCallback(callback))
    }

    fun getLabels(userId: Int, callback: (Result<List<String>>) -> Unit) {
        prineFenApi.getUsersLabels(userId).enqueue(GetLabelsCallback(callback))
    }

    /**
     * Fire-and-forget: there is no caller callback, and SendEventCallback takes no arguments. The
     * caller is therefore never told whether the event was accepted.
     */
    fun sendEvent(event: String, metadata: HashMap<String, String>, delayed: Boolean) {
        val request = EventRequest(event, delayed, metadata)
        prineFenApi.sendEvent(request).enqueue(SendEventCallback())
    }

    fun getDevices(userId: Int, callback: (Result<List<Device>>) -> Unit) {
        prineFenApi.getDevices(userId).enqueue(GetDevicesCallback(callback))
    }

    fun createDevice(userId: Int, name: String, token: String, environment: String, callback: (Result<Device>) -> Unit) {
        prineFenApi.createDevice(userId, name, token, environment).enqueue(CreateDeviceCallback(callback))
    }

    fun getDevice(deviceId: Int, callback: (Result<Device>) -> Unit) {
        prineFenApi.getDevice(deviceId).enqueue(GetDeviceCallback(callback))
    }

    fun updateDevice(deviceId: Int, name: String, token: String, callback: (Result<Device>) -> Unit) {
        prineFenApi.updateDevice(deviceId, name, token).enqueue(UpdateDeviceCallback(callback))
    }

    fun deleteDevice(deviceId: Int, callback: (Result<Int>) -> Unit) {
        // As with deleteTransaction, the device id is also handed to the wrapper for use when the
        // response arrives.
        prineFenApi.deleteDevice(deviceId).enqueue(DeleteDeviceCallback(callback, deviceId))
    }

    fun getLegacyBankFeeds(userId: Int, callback: (Result<List<LegacyBankFeed>>) -> Unit) {
        prineFenApi.getAllLegacyBankFeeds(userId).enqueue(GetLegacyBankFeedsCallback(callback))
    }

    fun getLegacyBankFeed(feedId: Int, callback: (Result<LegacyBankFeed>) -> Unit) {
        prineFenApi.getLegacyBankFeed(feedId).enqueue(GetLegacyBankFeedCallback(callback))
    }

    fun syncLegacyBankFeed(feedId: Int, callback: (Result<LegacyBankFeed>) -> Unit) {
        // A sync is requested by updating the feed with the single field syncing = true, not
        // through a dedicated endpoint.
        prineFenApi.updateLegacyBankFeed(feedId, hashMapOf("syncing" to true))
            .enqueue(SyncLegacyBankFeedCallback(callback))
    }

    fun getDataFeeds(userID: Int, callback: (Result<List<DataFeed>>) -> Unit) {
        prineFenApi.getAllDataFeeds(userID).enqueue(GetDataFeedsCallback(callback))
    }

    fun getDataFeed(feedId: Int, callback: (Result<DataFeed>) -> Unit) {
        prineFenApi.getDataFeed(feedId).enqueue(GetDataFeedCallback(callback))
    }

    /**
     * The callback's Result is nullable because some feeds make no request at all. A feed whose
     * provider's syncingMethod is "direct" and whose isSyncingAutomatic is true gets a status
     * update to "syncing". Any other feed, for example one with automatic syncing off, gets
     * callback(null) immediately on the calling thread, before this method returns.
     */
    fun syncDataFeed(feed: DataFeed, callback: (Result<DataFeed>?) -> Unit) {
        if (feed.provider.syncingMethod == "direct" && feed.isSyncingAutomatic) {
            prineFenApi.updateDataFeed(feed.id, hashMapOf("status" to "syncing"))
                .enqueue(SyncDataFeedCallback(callback))
        } else {
            callback(null)
        }
    }

    fun getCategoryRules(userId: Int, callback: (Result<List<CategoryRule>>) -> Unit) {
        prineFenApi.getCategoryRules(userId).enqueue(GetCategoryRulesCallback(callback))
    }

    fun createCategoryRule(categoryId: Int, payeeMatching: String, callback: (Result<CategoryRule>) -> Unit) {
        prineFenApi.createCategoryRule(categoryId, payeeMatching).enqueue(CreateCategoryRuleCallback(callback))
    }

    fun getAttachments(userId: Int, showUnassignedOnly: Boolean, callback: (Result<List<Attachment>>) -> Unit) {
        // showUnassignedOnly is sent as an integer flag: 1 for true, 0 for false.
        prineFenApi.getAttachments(userId, if (showUnassignedOnly) 1 else 0)
            .enqueue(GetAttachmentsCallback(callback))
    }

    fun getAttachment(attachmentId: Int, callback: (Result<Attachment>) -> Unit) {
        prineFenApi.getAttachment(attachmentId).enqueue(GetAttachmentCallback(callback))
    }

    fun createAttachment(userId: Int, title: String, filename: String, data: String, callback: (Result<Attachment>) -> Unit) {
        prineFenApi.createAttachment(userId, title, filename, data).enqueue(CreateAttachmentCallback(callback))
    }

    fun updateAttachment(attachmentId: Int, title: String, callback: (Result<Attachment>) -> Unit) {
        prineFenApi.updateAttachment(attachmentId, title).enqueue(UpdateAttachmentCallback(callback))
    }

    fun deleteAttachment(attachmentId: Int, callback: (Result<Int>) -> Unit) {
        prineFenApi.deleteAttachment(attachmentId).enqueue(DeleteAttachmentCallback(callback, attachmentId))
    }

    fun getAttachmentsForTransaction(txId: Int, callback: (Result<List<Attachment>>) -> Unit) {
        prineFenApi.getAttachmentsForTransaction(txId).enqueue(GetAttachmentsForTransactionCallback(callback))
    }

    fun uploadAttachmentToTransaction(txId: Int, attachmentId: Int, callback: (Result<Attachment>) -> Unit) {
        prineFenApi.uploadAttachmentToTransaction(txId, attachmentId).enqueue(UploadAttachmentToTransactionCallback(callback))
    }

    // Forecast
    fun getEventsForScenario(
        scenarioId: Int,
        startDate: Date,
        endDate: Date,
        page: Int?,
        callback: (Result<List<Event>>) -> Unit
    ) {
        // Start and end Dates are formatted with DateHelpers.dateToJSON. As in getEvents, a fixed
        // 100 follows the page argument.
        prineFenApi
            .getEventsForScenario(scenarioId, DateHelpers.dateToJSON(startDate), DateHelpers.dateToJSON(endDate), page, 100)
            .enqueue(GetEventsCallback(callback))
    }

    fun getEvents(userId: Int, startDate: Date, endDate: Date, page: Int?, callback: (Result<List<Event>>) -> Unit) {
        prineFenApi
            .getEvents(userId, DateHelpers.dateToJSON(startDate), DateHelpers.dateToJSON(endDate), page, 100)
            .enqueue(GetEventsCallback(callback))
    }

    fun getEvent(eventId: String, callback: (Result<Event>) -> Unit) {
        prineFenApi
            .getEvent(eventId)
            .enqueue(GetEventCallback(callback))
    }

    fun createEvent(
        scenarioId: Int,
        categoryId: Int,
        date: Date,
        note: String?,
        amount: Double,
        repeatType: EventRepeatType,
        repeatInterval: Int?,
        callback: (Result<String?>) -> Unit
    ) {
        // repeatType is sent as its jsonString. The callback's Result carries a nullable String
        // rather than an Event, as declared by the callback type.
        prineFenApi
            .createEvent(scenarioId, categoryId, DateHelpers.dateToJSON(date), note, amount, repeatType.jsonString, repeatInterval)
            .enqueue(CreateEventCallback(callback))
    }

    fun updateEvent(
        eventId: String,
        behaviour: EventUpdateBehaviour,
        amount: Double,
        note: String?,
        repeatType: EventRepeatType?,
        repeatInterval: Int?,
        callback: (Result<String>) -> Unit
    ) {
        // repeatType is optional; when null, a null jsonString is forwarded. The event id is also
        // given to UpdateEventCallback, which receives it alongside the response.
        prineFenApi
            .updateEvent(eventId, behaviour.jsonString, amount, note, repeatType?.jsonString, repeatInterval)
            .enqueue(UpdateEventCallback(callback, eventId))
    }

    fun deleteEvent(eventId: String, behaviour: EventUpdateBehaviour, callback: (Result<String>) -> Unit) {
        prineFenApi
            .deleteEvent(eventId, behaviour.jsonString)
            .enqueue(DeleteEventCallback(callback, eventId))
    }

    fun bustForecastCache(userId: Int, callback: (Result<Boolean>) -> Unit) {
        prineFenApi.bustForecastCache(userId).enqueue(BustForecastCacheCallback(callback))
    }

    fun getBalances(accountIds: List<Int>, startDate: LocalDate, endDate: LocalDate, callback: (Result<List<Balance>>) -> Unit) {
        // Account ids are joined with ", ", e.g. [1, 2] becomes "1, 2". The LocalDates are
        // converted with the toDate extension, not the DateHelpers string formatters the other
        // date methods use.
        val accountIdsStr = accountIds.joinToString()

        prineFenApi
            .getBalancesForAccountIds(accountIdsStr, startDate.toDate, endDate.toDate)
            .enqueue(GetBalancesCallback(callback))
    }

    // Tell a friend
    fun requestTellAFriendAccess(userId: Int, callback: (Result<User>) -> Unit) {
        // Results in a User object delivered through RequestTellAFriendAccessCallback.
        prineFenApi
            .requestTellAFriendAccess(userId)
            .enqueue(RequestTellAFriendAccessCallback(callback))
    }

    /**
     * One space-separated string shared by all three token requests. Editing it changes the scopes
     * asked for at password login, Google login and refresh alike.
     */
    private fun getScopes() =
        "user.read user.write accounts.read accounts.write transactions.read transactions.write " +
                "categories.read categories.write billing.read budget feeds.read feeds.write " +
                "attachments.read attachments.write events.read events.write"
}
