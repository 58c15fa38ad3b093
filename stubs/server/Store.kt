// Stand-in for the app's API server: its state in memory, loaded from seed.json, and the answers computed from it.
package com.prinefen.stubserver

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.io.File
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

// The seed's records double as the state: dates are "yyyy-MM-dd" strings, filled from day offsets (relative to
// today) at load; times are epoch seconds.
class UserRec(val id: Int, val name: String, val email: String, val password: String, val mfa_token: String?,
              val google_id_token: String?, val base_currency_code: String, val week_start_day: Int,
              val pusher_channel: String, val unique_analytics_tracking_id: String?, var tell_a_friend_code: String?,
              var tell_a_friend_access: String?, val is_reviewing_transactions: Boolean,
              val always_show_base_currency: Boolean, val allowed_data_feeds: Boolean)

class PlanRec(val id: Int, val name: String)

class SubscriptionRec(val id: Int, val plan: PlanRec, val next_renewal_day: Int, val amount: Double, val currency: String?,
                      val state: String, val renewal_period: Int, val budget_limit: Int?, val account_limit: Int?,
                      val future_month_limit: Int)

class CurrencyRec(val id: String, val name: String, val symbol: String?, val minor_unit: Int, val separators: Map<String, String>?)

class InstitutionRec(val id: Int, val title: String, val currency_code: String, var created_at: Long = 0)

class AccountRec(val id: Int, var title: String, var currency_code: String, var type: String, val is_net_worth: Boolean = false,
                 val institution_id: Int, val transaction_account_id: Int, val scenario_id: Int, val number: String? = null,
                 var starting_balance: Double = 0.0, val starting_balance_day: Int = 0, var starting_balance_date: String = "",
                 var display_order: Int = 0, var created_at: Long = 0, var updated_at: Long = 0)

class CategoryRec(val id: Int, val title: String, val colour: String?, val is_transfer: Boolean = false, val is_bill: Boolean = false,
                  val parent_id: Int? = null, val refund_behaviour: String? = null, var created_at: Long = 0)

class RuleRec(val id: Int, val category_id: Int, val payee_matches: String, var created_at: Long = 0)

class TxRec(val id: Int, val transaction_account_id: Int, var payee: String, val original_payee: String? = null, val day: Int = 0,
            var date: String = "", var amount: Double, var category_id: Int? = null, var note: String? = null,
            var labels: List<String> = emptyList(), var needs_review: Boolean = false, var is_transfer: Boolean = false,
            val upload_source: String = "bank_feed", var created_at: Long = 0, var updated_at: Long = 0)

class SeriesRec(val id: Int, val scenario_id: Int, var category_id: Int, val day: Int = 0, var date: String = "", var amount: Double,
                var note: String? = null, var repeat_type: String = "once", var repeat_interval: Int = 1,
                var end_date: String? = null, val skipped: MutableList<String> = mutableListOf())

class LegacyItemRec(val id: String, val type: String, val transaction_account_ids: List<Int>, var status: String = "synced",
                    var last_synced_at: Long = 0)

class LegacyFeedRec(val id: Int, val name: String, val headless_sync_supported: Boolean, val headless_sync_unsupported_reason: String?,
                    val items: List<LegacyItemRec>, var syncing: Boolean = false)

class ProviderRec(val id: Int, val name: String, val syncing_method: String, val external_syncing: Boolean, val external_authorisation: Boolean)

class DataFeedRec(val id: Int, val name: String?, var status: String = "synced", val user_interaction_likely: Boolean = false,
                  val categorisation: Boolean = true, val automatic_syncing: Boolean = true, val external_syncing_url: String? = null,
                  val external_authorisation_url: String? = null, val provider: ProviderRec, var status_changed_at: Long = 0,
                  var last_successful_sync_at: Long = 0)

class Seed(val user: UserRec, val subscription: SubscriptionRec, val currencies: List<CurrencyRec>,
           val institutions: MutableList<InstitutionRec>, val accounts: MutableList<AccountRec>,
           val categories: MutableList<CategoryRec>, val category_rules: MutableList<RuleRec>, val labels: List<String>,
           val transactions: MutableList<TxRec>, val events: MutableList<SeriesRec>,
           val legacy_bank_feeds: MutableList<LegacyFeedRec>, val data_feeds: List<DataFeedRec>)

class AttachmentRec(val id: Int, var title: String, val file_name: String, val type: String, val data: ByteArray,
                    var transaction_id: Int? = null, val created_at: Long, var updated_at: Long)

class DeviceRec(val id: Int, var name: String, var token: String, val environment: String, val device_type: String)

class ApiError(val status: Int, val error: String, val description: String) : Exception(description)

class Store(seedFile: File, val pusherKey: String, private val pusherSecret: String) {
    val moshi: Moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    val seed: Seed = moshi.adapter(Seed::class.java).fromJson(seedFile.readText())!!
    val user get() = seed.user
    private val now0 = Instant.now().epochSecond
    private val today0 = LocalDate.now()
    private var nextId = 10_000
    private val accessTokens = HashMap<String, Pair<Int, Long>>()
    private val refreshTokens = HashMap<String, Int>()
    val attachments = ArrayList<AttachmentRec>()
    val devices = ArrayList<DeviceRec>()
    val analyticsEvents = ArrayList<Map<*, *>>()
    var fileBaseUrl = ""
    var pusherTrigger: (channel: String, event: String) -> Unit = { _, _ -> }
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }

    init {
        seed.institutions.forEach { it.created_at = now0 }
        seed.accounts.forEachIndexed { i, a ->
            a.starting_balance_date = today0.plusDays(a.starting_balance_day.toLong()).toString()
            a.display_order = i; a.created_at = now0; a.updated_at = now0
        }
        seed.categories.forEach { it.created_at = now0 }
        seed.category_rules.forEach { it.created_at = now0 }
        seed.transactions.forEach { it.date = today0.plusDays(it.day.toLong()).toString(); it.created_at = now0; it.updated_at = now0 }
        seed.events.forEach { it.date = today0.plusDays(it.day.toLong()).toString() }
        seed.legacy_bank_feeds.forEach { f -> f.items.forEach { it.last_synced_at = now0 - 86_400 } }
        seed.data_feeds.forEach { it.status_changed_at = now0 - 86_400; it.last_successful_sync_at = now0 - 86_400 }
    }

    fun newId() = ++nextId
    fun today(): LocalDate = LocalDate.now()

    // region tokens and signatures

    fun issueToken(userId: Int): Map<String, Any?> {
        val access = UUID.randomUUID().toString().replace("-", "")
        val refresh = UUID.randomUUID().toString().replace("-", "")
        accessTokens[access] = userId to Instant.now().epochSecond + 7200
        refreshTokens[refresh] = userId
        return mapOf("access_token" to access, "expires_in" to 7200, "token_type" to "Bearer", "refresh_token" to refresh)
    }

    fun userForToken(token: String): Int? = accessTokens[token]?.takeIf { it.second > Instant.now().epochSecond }?.first

    fun grant(form: Map<String, String>): Map<String, Any?> {
        val u = user
        val mfa = form["mfa_token"]
        when (form["grant_type"]) {
            "password" -> if (!form["username"].equals(u.email, true) || form["password"] != u.password)
                throw ApiError(400, "invalid_grant", "The email address or password is incorrect")
            "google" -> if (u.google_id_token == null || form["id_token"] != u.google_id_token)
                throw ApiError(400, "invalid_grant", "The Google sign-in could not be verified")
            "refresh_token" -> {
                val id = refreshTokens.remove(form["refresh_token"])
                    ?: throw ApiError(400, "invalid_grant", "The refresh token is invalid")
                return issueToken(id)
            }
            else -> throw ApiError(400, "unsupported_grant_type", "The grant type is not supported")
        }
        if (u.mfa_token != null && mfa != u.mfa_token) {
            throw if (mfa == null) ApiError(400, "invalid_request", "An MFA token is required for this account")
            else ApiError(400, "invalid_grant", "The MFA token is incorrect")
        }
        return issueToken(u.id)
    }

    fun pusherSignature(socketId: String, channel: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(pusherSecret.toByteArray(), "HmacSHA256")) }
        val hex = mac.doFinal("$socketId:$channel".toByteArray()).joinToString("") { "%02x".format(it) }
        return "$pusherKey:$hex"
    }

    // The forecast is recomputed on demand, so a change is announced as an update that starts and then finishes.
    fun forecastChanged() {
        val channel = user.pusher_channel
        timer.schedule({ pusherTrigger(channel, "forecast-update-started") }, 200, TimeUnit.MILLISECONDS)
        timer.schedule({ pusherTrigger(channel, "forecast-update-finished") }, 1500, TimeUnit.MILLISECONDS)
    }

    fun later(millis: Long, block: () -> Unit) {
        timer.schedule({ synchronized(this) { block() } }, millis, TimeUnit.MILLISECONDS)
    }

    // endregion

    // region lookups

    fun account(id: Int) = seed.accounts.firstOrNull { it.id == id } ?: throw notFound("account")
    fun accountForTa(taId: Int) = seed.accounts.firstOrNull { it.transaction_account_id == taId } ?: throw notFound("transaction account")
    fun accountForScenario(scId: Int) = seed.accounts.firstOrNull { it.scenario_id == scId } ?: throw notFound("scenario")
    fun category(id: Int) = seed.categories.firstOrNull { it.id == id } ?: throw notFound("category")
    fun tx(id: Int) = seed.transactions.firstOrNull { it.id == id } ?: throw notFound("transaction")
    fun series(id: Int) = seed.events.firstOrNull { it.id == id } ?: throw notFound("event")
    fun attachment(id: Int) = attachments.firstOrNull { it.id == id } ?: throw notFound("attachment")
    fun device(id: Int) = devices.firstOrNull { it.id == id } ?: throw notFound("mobile device")
    fun notFound(what: String) = ApiError(404, "not_found", "The $what was not found")

    fun familyOf(id: Int): Set<Int> = setOf(id) + seed.categories.filter { it.parent_id == id }.map { it.id }
    private fun isTransfer(t: TxRec) = t.is_transfer || t.category_id?.let { category(it).is_transfer } == true

    // endregion

    // region computed figures

    fun balanceOn(a: AccountRec, day: LocalDate): Double {
        val start = LocalDate.parse(a.starting_balance_date)
        return round(a.starting_balance + seed.transactions.filter {
            it.transaction_account_id == a.transaction_account_id && !LocalDate.parse(it.date).isBefore(start) && !LocalDate.parse(it.date).isAfter(day)
        }.sumOf { it.amount })
    }

    fun forecastOn(a: AccountRec, day: LocalDate): Double {
        val today = today()
        if (!day.isAfter(today)) return balanceOn(a, day)
        return round(balanceOn(a, today) + seed.events.filter { it.scenario_id == a.scenario_id }
            .sumOf { e -> occurrences(e, today.plusDays(1), day).size * e.amount })
    }

    fun occurrences(e: SeriesRec, from: LocalDate, to: LocalDate): List<LocalDate> {
        val start = LocalDate.parse(e.date)
        val last = e.end_date?.let { minOf(LocalDate.parse(it), to) } ?: to
        val n = maxOf(1, e.repeat_interval).toLong()
        val out = ArrayList<LocalDate>()
        var k = 0L
        while (true) {
            val d = when (e.repeat_type) {
                "once" -> if (k == 0L) start else null
                "daily" -> start.plusDays(k * n)
                "weekly" -> start.plusWeeks(k * n)
                "fortnightly" -> start.plusWeeks(2 * k * n)
                "monthly" -> start.plusMonths(k * n)
                "yearly" -> start.plusYears(k * n)
                "each weekday" -> start.plusDays(k)
                else -> if (k == 0L) start else null
            }
            if (d == null || d.isAfter(last)) break
            k++
            if (e.repeat_type == "each weekday" && (d.dayOfWeek == DayOfWeek.SATURDAY || d.dayOfWeek == DayOfWeek.SUNDAY)) continue
            if (!d.isBefore(from) && d.toString() !in e.skipped) out += d
        }
        return out
    }

    /** One side (income or expense) of a budget over the given periods; null when it has no figures at all. */
    fun budgetDetail(categories: Set<Int>, scenarios: Set<Int>?, income: Boolean, periods: List<Pair<LocalDate, LocalDate>>,
                     transfers: Boolean): Map<String, Any?>? {
        val today = today()
        val side = { x: Double -> if (income) x > 0 else x < 0 }
        val rows = periods.map { (s, e) ->
            val inPeriod = seed.transactions.filter {
                it.category_id in categories && (transfers || !isTransfer(it)) && LocalDate.parse(it.date) in s..e
            }
            val actual = round(inPeriod.filter { side(it.amount) }.sumOf { it.amount })
            val forecast = round(seed.events.filter {
                it.category_id in categories && side(it.amount) && (scenarios == null || it.scenario_id in scenarios)
            }.sumOf { ev -> occurrences(ev, s, e).size * ev.amount })
            val refund = if (income) 0.0 else round(inPeriod.filter {
                it.amount > 0 && category(it.category_id!!).refund_behaviour == "credits_are_refunds"
            }.sumOf { it.amount })
            val overUnder = round(Math.abs(forecast) - Math.abs(actual))
            mapOf("start_date" to s.toString(), "end_date" to e.toString(), "currency_code" to user.base_currency_code,
                "actual_amount" to actual, "forecast_amount" to forecast, "refund_amount" to refund,
                "current" to (today in s..e), "is_over" to (overUnder < 0), "over_by" to if (overUnder < 0) -overUnder else 0.0,
                "is_under" to (overUnder >= 0), "under_by" to if (overUnder >= 0) overUnder else 0.0,
                "percentage_used" to if (forecast != 0.0) round(actual / forecast * 100) else 0.0)
        }
        if (rows.all { it["actual_amount"] == 0.0 && it["forecast_amount"] == 0.0 }) return null
        val totalActual = round(rows.sumOf { it["actual_amount"] as Double })
        val totalForecast = round(rows.sumOf { it["forecast_amount"] as Double })
        return mapOf("start_date" to periods.first().first.toString(), "end_date" to periods.last().second.toString(),
            "currency_code" to user.base_currency_code, "total_actual_amount" to totalActual,
            "total_forecast_amount" to totalForecast, "total_over_by" to round(rows.sumOf { it["over_by"] as Double }),
            "total_under_by" to round(rows.sumOf { it["under_by"] as Double }),
            "average_actual_amount" to round(totalActual / rows.size), "average_forecast_amount" to round(totalForecast / rows.size),
            "periods" to rows)
    }

    fun splitPeriods(period: String, interval: Int?, start: LocalDate, end: LocalDate): List<Pair<LocalDate, LocalDate>> {
        val n = maxOf(1, interval ?: 1).toLong()
        val out = ArrayList<Pair<LocalDate, LocalDate>>()
        var cur = start
        while (!cur.isAfter(end)) {
            val next = when (period) {
                "weeks" -> cur.plusWeeks(n)
                // A budget's own period here is the calendar month, so "event" periods follow the months
                "event" -> cur.withDayOfMonth(1).plusMonths(1)
                "years" -> cur.plusYears(n)
                else -> cur.plusMonths(n)
            }
            out += cur to minOf(next.minusDays(1), end)
            cur = next
        }
        return out
    }

    // endregion

    // region JSON forms the app reads

    fun time(epoch: Long): String = Instant.ofEpochSecond(epoch).toString()
    fun midnight(day: String): String = LocalDate.parse(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toString()

    fun userJson() = with(user) {
        mapOf("id" to id, "name" to name, "email" to email, "base_currency_code" to base_currency_code,
            "week_start_day" to week_start_day, "pusher_channel" to pusher_channel,
            "unique_analytics_tracking_id" to unique_analytics_tracking_id, "tell_a_friend_code" to tell_a_friend_code,
            "tell_a_friend_access" to tell_a_friend_access, "is_reviewing_transactions" to is_reviewing_transactions,
            "always_show_base_currency" to always_show_base_currency, "allowed_data_feeds" to allowed_data_feeds,
            "available_accounts" to ((seed.subscription.account_limit ?: 1000) - seed.accounts.size))
    }

    fun subscriptionJson() = with(seed.subscription) {
        mapOf("id" to id, "plan" to mapOf("id" to plan.id, "name" to plan.name),
            "next_renewal_at" to today0.plusDays(next_renewal_day.toLong()).toString(), "amount" to amount, "currency" to currency,
            "state" to state, "renewal_period" to renewal_period, "budget_limit" to budget_limit, "account_limit" to account_limit,
            "future_month_limit" to future_month_limit)
    }

    fun currencyJson(c: CurrencyRec) = mapOf("id" to c.id, "name" to c.name, "symbol" to c.symbol, "minor_unit" to c.minor_unit,
        "separators" to (c.separators ?: mapOf("major" to ",", "minor" to ".")))

    fun institutionJson(i: InstitutionRec) = mapOf("id" to i.id, "title" to i.title, "currency_code" to i.currency_code,
        "updated_at" to time(i.created_at), "created_at" to time(i.created_at))

    fun transactionAccountJson(a: AccountRec): Map<String, Any?> {
        val balance = balanceOn(a, today())
        return mapOf("id" to a.transaction_account_id, "name" to a.title, "number" to a.number, "current_balance" to balance,
            "current_balance_date" to midnight(today().toString()), "current_balance_in_base_currency" to balance,
            "starting_balance" to a.starting_balance, "starting_balance_date" to midnight(a.starting_balance_date),
            "created_at" to time(a.created_at), "updated_at" to time(a.updated_at),
            "institution" to institutionJson(seed.institutions.first { it.id == a.institution_id }),
            "currency_code" to a.currency_code, "type" to a.type)
    }

    fun scenarioJson(a: AccountRec): Map<String, Any?> {
        val balance = balanceOn(a, today())
        return mapOf("id" to a.scenario_id, "title" to a.title, "description" to null, "interest_rate" to 0.0,
            "interest_rate_repeat_id" to 4, "type" to "no-interest", "minimum_value" to null, "maximum_value" to null,
            "achieve_date" to null, "starting_balance" to a.starting_balance, "starting_balance_date" to midnight(a.starting_balance_date),
            "closing_balance" to null, "closing_balance_date" to null, "current_balance" to balance,
            "current_balance_date" to midnight(today().toString()), "current_balance_in_base_currency" to balance,
            "updated_at" to time(a.updated_at), "created_at" to time(a.created_at))
    }

    fun accountJson(a: AccountRec): Map<String, Any?> {
        val balance = balanceOn(a, today())
        val ta = transactionAccountJson(a)
        val sc = scenarioJson(a)
        return mapOf("id" to a.id, "title" to a.title, "currency_code" to a.currency_code, "current_balance" to balance,
            "current_balance_date" to midnight(today().toString()), "current_balance_in_base_currency" to balance,
            "type" to a.type, "is_net_worth" to a.is_net_worth, "primary_transaction_account" to ta, "primary_scenario" to sc,
            "transaction_accounts" to listOf(ta), "scenarios" to listOf(sc), "created_at" to time(a.created_at),
            "updated_at" to time(a.updated_at))
    }

    fun categoryJson(c: CategoryRec, withChildren: Boolean = true): Map<String, Any?> {
        val children = seed.categories.filter { it.parent_id == c.id }
        return mapOf("id" to c.id, "title" to c.title, "colour" to c.colour, "is_transfer" to c.is_transfer, "is_bill" to c.is_bill,
            "children" to if (withChildren && children.isNotEmpty()) children.map { categoryJson(it, false) } else null,
            "parent_id" to c.parent_id, "created_at" to time(c.created_at), "updated_at" to time(c.created_at),
            "refund_behaviour" to c.refund_behaviour)
    }

    fun ruleJson(r: RuleRec) = mapOf("id" to r.id, "category" to categoryJson(category(r.category_id)),
        "payee_matches" to r.payee_matches, "created_at" to time(r.created_at), "updated_at" to time(r.created_at))

    fun transactionJson(t: TxRec): Map<String, Any?> {
        val a = accountForTa(t.transaction_account_id)
        return mapOf("id" to t.id, "payee" to t.payee, "original_payee" to (t.original_payee ?: t.payee), "date" to t.date,
            "upload_source" to t.upload_source, "category" to t.category_id?.let { categoryJson(category(it)) },
            "closing_balance" to null, "cheque_number" to null, "memo" to null, "amount" to t.amount,
            "amount_in_base_currency" to t.amount, "type" to if (t.amount >= 0) "credit" else "debit",
            "is_transfer" to t.is_transfer, "needs_review" to t.needs_review, "status" to "posted", "note" to t.note,
            "labels" to t.labels, "transaction_account" to transactionAccountJson(a), "created_at" to time(t.created_at),
            "updated_at" to time(t.updated_at))
    }

    fun eventJson(e: SeriesRec, day: LocalDate): Map<String, Any?> {
        val a = accountForScenario(e.scenario_id)
        val c = category(e.category_id)
        return mapOf("id" to "${e.id}-$day", "category" to categoryJson(c), "scenario" to scenarioJson(a), "amount" to e.amount,
            "currency_code" to a.currency_code, "date" to day.toString(), "colour" to c.colour, "note" to e.note,
            "repeat_type" to e.repeat_type, "repeat_interval" to e.repeat_interval, "series_id" to e.id,
            "series_start_id" to "${e.id}-${e.date}", "infinite_series" to (e.repeat_type != "once" && e.end_date == null))
    }

    fun attachmentJson(x: AttachmentRec): Map<String, Any?> {
        val url = "$fileBaseUrl${x.id}/${x.file_name}"
        return mapOf("id" to x.id, "title" to x.title, "file_name" to x.file_name, "type" to x.type, "original_url" to url,
            "variants" to mapOf("thumb_url" to if (x.type.startsWith("image/")) url else null),
            "created_at" to time(x.created_at), "updated_at" to time(x.updated_at))
    }

    fun legacyFeedJson(f: LegacyFeedRec) = mapOf("id" to f.id, "name" to f.name, "syncing" to f.syncing,
        "headless_sync_supported" to f.headless_sync_supported, "headless_sync_unsupported_reason" to f.headless_sync_unsupported_reason,
        "items" to f.items.map { i ->
            mapOf("id" to i.id, "type" to i.type, "status" to i.status, "syncing" to (i.status == "syncing"),
                "last_synced_at" to time(i.last_synced_at),
                "transaction_accounts" to i.transaction_account_ids.map { transactionAccountJson(accountForTa(it)) })
        })

    fun dataFeedJson(f: DataFeedRec): Map<String, Any?> {
        val syncing = f.status == "syncing"
        return mapOf("id" to f.id, "name" to f.name, "status" to f.status, "status_changed_at" to time(f.status_changed_at),
            "error_detail" to null, "user_interaction_likely" to f.user_interaction_likely, "categorisation" to f.categorisation,
            "automatic_syncing" to f.automatic_syncing, "external_syncing_url" to f.external_syncing_url,
            "external_authorisation_url" to f.external_authorisation_url, "last_successful_sync_at" to time(f.last_successful_sync_at),
            "next_sync_possible_at" to time(if (syncing) f.status_changed_at + 60 else f.last_successful_sync_at + 3600),
            "next_background_sync_at" to time(f.last_successful_sync_at + 6 * 3600),
            "accounts_updated_at" to time(f.last_successful_sync_at),
            "provider" to with(f.provider) {
                mapOf("id" to id, "name" to name, "syncing_method" to syncing_method, "external_syncing" to external_syncing,
                    "external_authorisation" to external_authorisation)
            })
    }

    fun deviceJson(d: DeviceRec) = mapOf("id" to d.id, "name" to d.name, "device_type" to d.device_type)

    // endregion

    companion object {
        fun round(x: Double) = Math.round(x * 100) / 100.0

        private val javaDateText = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US)

        /** A day from "yyyy-MM-dd", an RFC 3339 time, or java.util.Date's toString() (how Retrofit sends a Date). */
        fun parseDay(text: String?): LocalDate? {
            if (text.isNullOrBlank()) return null
            return runCatching { LocalDate.parse(text.take(10)) }.getOrNull()
                ?: runCatching { ZonedDateTime.parse(text, javaDateText).toLocalDate() }.getOrNull()
                ?: throw ApiError(400, "invalid_request", "Unreadable date: $text")
        }
    }
}
