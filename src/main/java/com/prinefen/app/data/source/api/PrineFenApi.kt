/*
 * Describes the backend's REST endpoints as a Retrofit service interface. Retrofit generates the
 * implementation, and each method returns a Call that sends nothing until it is executed or
 * enqueued. Paths are relative to the Retrofit instance's base URL, and {name} placeholders are
 * filled from @Path arguments. Most writes send url-encoded form fields. Display order, data feeds
 * and analytics send converter-serialized @Body objects, while filters and paging go in query
 * strings. Dates are mostly preformatted Strings, but the balance and transaction account
 * endpoints take Date values that Retrofit's string conversion turns into text.
 */
package com.prinefen.app.data.source.api

import com.prinefen.app.data.source.models.Account
import com.prinefen.app.data.source.models.Attachment
import com.prinefen.app.data.source.models.Balance
import com.prinefen.app.data.source.models.Budget
import com.prinefen.app.data.source.models.BudgetSummary
import com.prinefen.app.data.source.models.Category
import com.prinefen.app.data.source.models.CategoryRule
import com.prinefen.app.data.source.models.DataFeed
import com.prinefen.app.data.source.models.Device
import com.prinefen.app.data.source.models.Event
import com.prinefen.app.data.source.models.EventRequest
import com.prinefen.app.data.source.models.EventResponse
import com.prinefen.app.data.source.models.Institution
import com.prinefen.app.data.source.models.LegacyBankFeed
import com.prinefen.app.data.source.models.Subscription
import com.prinefen.app.data.source.models.Transaction
import com.prinefen.app.data.source.models.TransactionAccount
import com.prinefen.app.data.source.models.User
import com.prinefen.app.ui.accountEditing.AccountEditingJSONViewModel
import java.util.Date
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HEAD
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PrineFenApi {

    // Attachments

    @GET("users/{userId}/attachments")
    fun getAttachments(@Path("userId") userId: Int,
                       @Query("unassigned") showUnassignedOnly: Int
    ): Call<List<Attachment>>

    /**
     * Fetches one attachment by id, whereas the list call above is filtered by user and the
     * unassigned flag.
     */
    @GET("attachments/{attachmentId}")
    fun getAttachment(@Path("attachmentId") attachmentId: Int): Call<Attachment>

    /**
     * The file content goes up as a String inside a url-encoded form field, so callers must pass
     * it already as text; there is no multipart upload here.
     */
    @FormUrlEncoded
    @POST("users/{userId}/attachments")
    fun createAttachment(@Path("userId") userId: Int,
                         @Field("title") title: String,
                         @Field("file_name") filename: String,
                         @Field("file_data") data: String
    ): Call<Attachment>

    /**
     * Only the title can be changed through this call.
     */
    @FormUrlEncoded
    @PUT("attachments/{attachmentId}")
    fun updateAttachment(@Path("attachmentId") attachmentId: Int,
                         @Field("title") title: String): Call<Attachment>

    /**
     * Call<Void> discards any response body, so the caller learns the outcome only from the HTTP
     * status.
     */
    @DELETE("attachments/{attachmentId}")
    fun deleteAttachment(@Path("attachmentId") attachmentId: Int): Call<Void>

    // Budget

    @GET("users/{id}/budget_summary")
    fun getBudgetSummary(@Path("id") userId: Int,
                         @Query("start_date") startDate: String,
                         @Query("end_date") endDate: String
    ): Call<BudgetSummary>


    /**
     * Returns the same BudgetSummary type as the summary call above, with categories and scenarios
     * each passed as one String; a null interval drops that parameter from the query.
     */
    @GET("users/{id}/trend_analysis")
    fun getBudgetTrends(@Path("id") userId: Int,
                        @Query("period") period: String,
                        @Query("interval") interval: Int?,
                        @Query("start_date") startDate: String,
                        @Query("end_date") endDate: String,
                        @Query("categories") categoryIds: String,
                        @Query("scenarios") scenarioIds: String
    ): Call<BudgetSummary>

    /**
     * Kotlin callers that omit isRolledUp send roll_up=1.
     */
    @GET("users/{id}/budget")
    fun getBudgets(@Path("id") userId: Int,
                   @Query("roll_up") isRolledUp: Int = 1
    ): Call<List<Budget>>

    // Categories
    @GET("users/{id}/categories")
    fun getCategoriesForUser(@Path("id") userId: Int): Call<List<Category>>

    @FormUrlEncoded
    @POST("users/{id}/categories")
    fun createCategoryForUser(@Path("id") userId: Int,
                              @Field("title") title: String): Call<Category>

    /**
     * Rules are listed per user but created per category below.
     */
    @GET("users/{userId}/category_rules")
    fun getCategoryRules(@Path("userId") userId: Int): Call<List<CategoryRule>>

    /**
     * apply_to_uncategorised defaults to true and is sent as the Boolean's text unless the caller
     * passes false.
     */
    @FormUrlEncoded
    @POST("categories/{categoryId}/category_rules")
    fun createCategoryRule(@Path("categoryId") categoryId: Int,
                           @Field("payee_matches") payeeMatches: String,
                           @Field("apply_to_uncategorised") applyToExisting: Boolean = true
    ): Call<CategoryRule>

    // Users' Mobile Devices

    @GET("internal/users/{userId}/mobile_devices")
    fun getDevices(@Path("userId") userId: Int): Call<List<Device>>

    /**
     * Device endpoints sit under the internal/ prefix, unlike most other paths here.
     */
    @GET("internal/mobile_devices/{deviceId}")
    fun getDevice(@Path("deviceId") deviceId: Int): Call<Device>

    /**
     * device_type defaults to android, while name, token and environment must all be given.
     */
    @FormUrlEncoded
    @POST("internal/users/{userId}/mobile_devices")
    fun createDevice(@Path("userId") userId: Int,
                     @Field("name") name: String,
                     @Field("token") token: String,
                     @Field("environment") environment: String,
                     @Field("device_type") type: String = "android"): Call<Device>

    /**
     * Both name and token are required, so an update that changes only one must still send the
     * other.
     */
    @FormUrlEncoded
    @PUT("internal/mobile_devices/{deviceId}")
    fun updateDevice(@Path("deviceId") deviceId: Int,
                     @Field("name") name: String,
                     @Field("token") token: String): Call<Device>

    /**
     * Deleting returns no body, so success is judged by status alone.
     */
    @DELETE("internal/mobile_devices/{deviceId}")
    fun deleteDevice(@Path("deviceId") deviceId: Int): Call<Void>

    // Events

    @FormUrlEncoded
    @POST("scenarios/{scenarioId}/events")
    fun createEvent(@Path("scenarioId") scenarioId: Int,
                    @Field("category_id") categoryId: Int,
                    @Field("date") date: String,
                    @Field("note") note: String?,
                    @Field("amount") amount: Double,
                    @Field("repeat_type") repeatType: String,
                    @Field("repeat_interval") repeatInterval: Int?
    ): Call<Void>

    /**
     * Event ids are Strings in these paths, while scenario, user and most other ids are Int.
     */
    @GET("events/{eventId}")
    fun getEvent(@Path("eventId") eventId: String): Call<Event>

    /**
     * page may be null to leave it out of the query, but per_page and both dates are non-null and
     * always sent.
     */
    @GET("users/{userId}/events")
    fun getEvents(@Path("userId") userId: Int,
                  @Query("start_date") startDate: String,
                  @Query("end_date") endDate: String,
                  @Query("page") page: Int?,
                  @Query("per_page") perPage: Int
    ): Call<List<Event>>

    /**
     * Same paging and date parameters as getEvents, scoped to one scenario instead of a user.
     */
    @GET("scenarios/{scenarioId}/events")
    fun getEventsForScenario(@Path("scenarioId") scenarioId: Int,
                             @Query("start_date") startDate: String,
                             @Query("end_date") endDate: String,
                             @Query("page") page: Int?,
                             @Query("per_page") perPage: Int
    ): Call<List<Event>>

    /**
     * behaviour is required, while a null note or repeat setting is left out of the form.
     */
    @FormUrlEncoded
    @PUT("events/{eventId}")
    fun updateEvent(@Path("eventId") eventId: String,
                    @Field("behaviour") behaviour: String,
                    @Field("amount") amount: Double,
                    @Field("note") note: String?,
                    @Field("repeat_type") repeatType: String?,
                    @Field("repeat_interval") repeatInterval: Int?
    ): Call<Void>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "events/{eventId}", hasBody = true)
    fun deleteEvent(@Path("eventId") eventId: String,
                    @Field("behaviour") behaviour: String): Call<Void>

    // Accounts

    @GET("users/{id}/accounts")
    fun getUsersAccounts(@Path("id") userId: Int): Call<List<Account>>

    /**
     * The body object is serialized by the Retrofit converter, and the explicit Content-Type
     * header marks it as JSON; the response is a list of accounts.
     */
    @Headers("Content-Type: application/json")
    @PUT("users/{id}/accounts")
    fun updateAccountsDisplayOrder(@Path("id") userId: Int,
                                   @Body accounts: AccountEditingJSONViewModel): Call<List<Account>>

    /**
     * Takes no opening balance, and type is a plain String rather than an AccountType.
     */
    @FormUrlEncoded
    @POST("users/{id}/accounts")
    fun createAccount(@Path("id") userId: Int,
                      @Field("institution_id") institutionId: Int,
                      @Field("title") title: String,
                      @Field("currency_code") currencyCode: String,
                      @Field("type") type: String
    ): Call<Account>

    /**
     * All three fields are required, so unchanged values must be sent again.
     */
    @FormUrlEncoded
    @PUT("accounts/{id}")
    fun updateAccount(@Path("id") accountId: Int,
                      @Field("title") title: String,
                      @Field("currency_code") currencyCode: String,
                      @Field("type") type: String
    ): Call<Account>

    //Balances

    @GET("accounts/{accountIds}/balances")
    fun getBalancesForAccountIds(@Path("accountIds") accountIds: String,
                                 @Query("start_date") startDate: Date,
                                 @Query("end_date") endDate: Date
    ): Call<List<Balance>>

    // Data Feeds

    @GET("users/{userID}/data_feeds_connections")
    fun getAllDataFeeds(@Path("userID") userId: Int): Call<List<DataFeed>>

    @GET("data_feeds_connections/{feedId}")
    fun getDataFeed(@Path("feedId") feedID: Int): Call<DataFeed>

    /**
     * The syncing settings travel as a converter-serialized map of String values, while the legacy
     * feed update below uses Boolean values.
     */
    @PUT("data_feeds_connections/{feedID}")
    fun updateDataFeed(@Path("feedID") feedID: Int,
                       @Body syncingBody: Map<String, String>
    ): Call<DataFeed>

    // Forecast cache

    @DELETE("users/{userId}/forecast_cache")
    fun bustForecastCache(@Path("userId") userId: Int): Call<Void>

    // Institutions

    @GET("users/{id}/institutions")
    fun getUsersInstitutions(@Path("id") userId: Int): Call<List<Institution>>

    /**
     * Creates an institution from a title and currency code only.
     */
    @FormUrlEncoded
    @POST("users/{id}/institutions")
    fun createInstitution(@Path("id") userId: Int,
                          @Field("title") title: String,
                          @Field("currency_code") currencyCode: String): Call<Institution>

    // Labels

    @GET("users/{userId}/labels")
    fun getUsersLabels(@Path("userId") userId: Int): Call<List<String>>

    // Legacy Bank Feeds

    @GET("legacy_bank_feeds/{feedId}")
    fun getLegacyBankFeed(@Path("feedId") userId: Int): Call<LegacyBankFeed>

    @GET("users/{userId}/legacy_bank_feeds")
    fun getAllLegacyBankFeeds(@Path("userId") userId: Int): Call<List<LegacyBankFeed>>

    /**
     * Takes a String-to-Boolean map body, serialized by the converter.
     */
    @PUT("legacy_bank_feeds/{feedId}")
    fun updateLegacyBankFeed(@Path("feedId") feedId: Int,
                             @Body syncingBody: Map<String, Boolean>
    ): Call<LegacyBankFeed>

    // Subscription

    @GET("users/{id}/subscription")
    fun getUsersSubscription(@Path("id") userId: Int): Call<Subscription>

    // Transactions

    @FormUrlEncoded
    @POST("transactions/{txId}/attachments")
    fun uploadAttachmentToTransaction(@Path("txId") txId: Int,
                                      @Field("attachment_id") attachmentId: Int): Call<Attachment>

    /**
     * The POST above links an existing attachment to a transaction by id instead of uploading
     * data; this call lists a transaction's attachments.
     */
    @GET("transactions/{txId}/attachments")
    fun getAttachmentsForTransaction(@Path("txId") txId: Int): Call<List<Attachment>>

    /**
     * HEAD responses have no body, so only status and headers reach the caller; a null
     * isUncategorised drops the filter.
     */
    @HEAD("users/{id}/transactions")
    fun getTransactionsCount(@Path("id") userId: Int, @Query("only_uncategorised") isUncategorised: Int?): Call<Void>

    /**
     * Same path and method as getTransactionsCount, differing only in the needs_review filter.
     */
    @HEAD("users/{id}/transactions")
    fun getUnreviewedTransactionsCount(@Path("id") userId: Int, @Query("needs_review") needsReview: Int?): Call<Void>

    /**
     * Every filter is nullable and dropped from the query when null, so a call with all nulls
     * sends only the user id in the path.
     */
    @GET("users/{id}/transactions")
    fun getTransactionsForUser(@Path("id") userId: Int,
                               @Query("page") page: Int?,
                               @Query("start_date") startDate: String?,
                               @Query("end_date") endDate: String?,
                               @Query("only_uncategorised") isUncategorised: Int?,
                               @Query("needs_review") needsReview: Int?,
                               @Query("search") search: String?,
                               @Query("type") type: String?
    ): Call<List<Transaction>>

    /**
     * Account-scoped variant of the user query, with the same nullable filters but no date range.
     */
    @GET("accounts/{id}/transactions")
    fun getTransactionsInAccount(@Path("id") accountId: Int,
                                 @Query("page") page: Int?,
                                 @Query("only_uncategorised") isUncategorised: Int?,
                                 @Query("needs_review") needsReview: Int?,
                                 @Query("search") search: String?,
                                 @Query("type") type: String?
    ): Call<List<Transaction>>

    /**
     * The category ids arrive as one String filling the path segment. Unlike the other transaction
     * lists, dates and per_page are required and only page is optional.
     */
    @GET("categories/{id}/transactions")
    fun getTransactionsForCategories(@Path("id") categoryIds: String,
                                     @Query("page") page: Int?,
                                     @Query("start_date") startDate: String,
                                     @Query("end_date") endDate: String,
                                     @Query("per_page") perPage: Int
    ): Call<List<Transaction>>

    /**
     * Posts to a transaction account id, not an account id. Labels go as one String field, and a
     * null note, transfer flag, category or labels value is omitted.
     */
    @FormUrlEncoded
    @POST("transaction_accounts/{id}/transactions")
    fun createTransaction(@Path("id") txAccountId: Int,
                          @Field("payee") payee: String,
                          @Field("note") note: String?,
                          @Field("amount") amount: Double,
                          @Field("date") date: String,
                          @Field("is_transfer") isTransfer: Int?,
                          @Field("category_id") categoryId: Int?,
                          @Field("labels") labelsJson: String?
    ): Call<Transaction>

    /**
     * Parameter order differs from createTransaction: categoryId comes before isTransfer here, so
     * positional arguments copied between the two calls would land in the wrong fields.
     */
    @FormUrlEncoded
    @PUT("transactions/{id}")
    fun updateTransaction(@Path("id") transactionId: Int,
                          @Field("payee") payee: String,
                          @Field("note") note: String?,
                          @Field("amount") amount: Double,
                          @Field("date") date: String,
                          @Field("category_id") categoryId: Int?,
                          @Field("is_transfer") isTransfer: Int?,
                          @Field("needs_review") needsReview: Int?,
                          @Field("labels") labelsJson: String?
    ): Call<Transaction>

    /**
     * Success is read from the status, since the body is discarded.
     */
    @DELETE("transactions/{id}")
    fun deleteTransaction(@Path("id") transactionId: Int): Call<Void>

    /**
     * The only endpoint here that sets a starting balance. A null startingBalanceDate is left out,
     * and a given Date is formatted by Retrofit's string conversion.
     */
    @FormUrlEncoded
    @PUT("transaction_accounts/{id}")
    fun updateTransactionAccount(@Path("id") txAccountId: Int,
                                 @Field("starting_balance") balance: Double,
                                 @Field("starting_balance_date") startingBalanceDate: Date?
    ): Call<TransactionAccount>

    // Users

    @GET("me")
    fun getUser(): Call<User>

    /**
     * A PUT with no body or form fields that answers with a User.
     */
    @PUT("internal/users/{userId}/tell_a_friend_request_access")
    fun requestTellAFriendAccess(@Path("userId") userId: Int): Call<User>

    // Analytics

    @POST("internal/analytics/event")
    fun sendEvent(@Body request: EventRequest): Call<EventResponse>
}
