// Stand-in for the app's API server: the HTTP routes, each answered from the Store's state and the request.
package com.prinefen.stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import java.util.Base64
import java.util.concurrent.Executors

class Api(private val store: Store, port: Int) {

    class Req(val method: String, val p: List<String>, val query: Map<String, String>, val form: Map<String, String>, val json: Any?) {
        fun q(name: String) = query[name]?.takeIf { it.isNotEmpty() }
        fun f(name: String) = form[name] ?: throw ApiError(422, "invalid_request", "The field $name is required")
        fun id(i: Int) = p[i].toIntOrNull() ?: throw ApiError(404, "not_found", "No such resource")
        fun matches(m: String, vararg pattern: String) =
            method == m && p.size == pattern.size && pattern.indices.all { pattern[it] == "*" || pattern[it] == p[it] }
    }

    class Res(val status: Int, val body: Any? = null, val headers: Map<String, String> = emptyMap(),
              val bytes: ByteArray? = null, val contentType: String = "application/json")

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val json = store.moshi.adapter(Any::class.java).serializeNulls()
    val baseUrl = "http://127.0.0.1:$port/v2/"

    init {
        store.fileBaseUrl = "${baseUrl}files/"
        server.createContext("/") { handle(it) }
        server.executor = Executors.newFixedThreadPool(8)
    }

    fun start() = server.start()

    private fun handle(ex: HttpExchange) {
        val res = try {
            val path = ex.requestURI.rawPath
            if (!path.startsWith("/v2/")) throw ApiError(404, "not_found", "No such path")
            val parts = path.removePrefix("/v2/").trimEnd('/').split("/").map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
            val body = ex.requestBody.readBytes()
            val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val form = if (type.startsWith("application/x-www-form-urlencoded")) decode(String(body)) else emptyMap()
            val bodyJson = if (type.startsWith("application/json") && body.isNotEmpty()) json.fromJson(String(body)) else null
            val req = Req(ex.requestMethod, parts, decode(ex.requestURI.rawQuery ?: ""), form, bodyJson)
            synchronized(store) {
                val open = req.matches("POST", "oauth", "proxy", "access_token") || req.matches("GET", "currencies") ||
                    (req.method == "GET" && parts.first() == "files")
                if (!open) {
                    val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
                    val userId = token?.let { store.userForToken(it) }
                        ?: throw ApiError(401, "invalid_token", "The access token is missing, invalid or expired")
                    if (userId != store.user.id) throw ApiError(403, "forbidden", "Not allowed")
                }
                route(req)
            }
        } catch (e: ApiError) {
            Res(e.status, mapOf("error" to e.error, "error_description" to e.description))
        } catch (e: Exception) {
            e.printStackTrace()
            Res(400, mapOf("error" to "invalid_request", "error_description" to (e.message ?: e.toString())))
        }
        res.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        val bytes = res.bytes ?: res.body?.let { json.toJson(it).toByteArray() }
        ex.responseHeaders.add("Content-Type", res.contentType)
        if (bytes == null || ex.requestMethod == "HEAD") {
            ex.sendResponseHeaders(res.status, -1)
        } else {
            ex.sendResponseHeaders(res.status, bytes.size.toLong())
            ex.responseBody.write(bytes)
        }
        ex.close()
    }

    private fun decode(text: String): Map<String, String> = text.split("&").filter { it.isNotEmpty() }.associate {
        val kv = it.split("=", limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    private fun ok(body: Any?) = Res(200, body)
    private val noContent = Res(204)
    private fun mine(req: Req, i: Int = 1) {
        if (req.id(i) != store.user.id) throw ApiError(403, "forbidden", "Not allowed")
    }

    private fun route(r: Req): Res = with(store) {
        val s = seed
        when {
            r.matches("POST", "oauth", "proxy", "access_token") -> ok(grant(r.form))
            r.matches("GET", "currencies") -> ok(s.currencies.map { currencyJson(it) })
            r.matches("GET", "files", "*", "*") -> attachment(r.id(1)).let { Res(200, bytes = it.data, contentType = it.type) }

            // users
            r.matches("GET", "me") -> ok(userJson())
            r.matches("PUT", "internal", "users", "*", "tell_a_friend_request_access") -> {
                mine(r, 2); user.tell_a_friend_access = "requested"; ok(userJson())
            }
            r.matches("GET", "users", "*", "subscription") -> { mine(r); ok(subscriptionJson()) }
            r.matches("POST", "internal", "pusher", "auth") -> {
                val channel = r.f("channel_name")
                if (channel != user.pusher_channel) throw ApiError(403, "forbidden", "Not your channel")
                ok(mapOf("auth" to pusherSignature(r.f("socket_id"), channel)))
            }
            r.matches("POST", "internal", "analytics", "event") -> {
                val ev = r.json as? Map<*, *> ?: throw ApiError(422, "invalid_request", "A JSON event is required")
                analyticsEvents += ev
                ok(mapOf("event_received" to ev["event"]))
            }

            // institutions and accounts
            r.matches("GET", "users", "*", "institutions") -> { mine(r); ok(s.institutions.map { institutionJson(it) }) }
            r.matches("POST", "users", "*", "institutions") -> {
                mine(r)
                val i = InstitutionRec(newId(), r.f("title"), r.f("currency_code"), Instant.now().epochSecond)
                s.institutions += i
                Res(201, institutionJson(i))
            }
            r.matches("GET", "users", "*", "accounts") -> { mine(r); ok(s.accounts.sortedBy { it.display_order }.map { accountJson(it) }) }
            r.matches("POST", "users", "*", "accounts") -> {
                mine(r)
                if (s.accounts.size >= (s.subscription.account_limit ?: Int.MAX_VALUE))
                    throw ApiError(422, "account_limit", "You've reached the account limit for your subscription")
                val inst = s.institutions.firstOrNull { it.id == r.f("institution_id").toInt() } ?: throw notFound("institution")
                val now = Instant.now().epochSecond
                val a = AccountRec(newId(), r.f("title"), r.f("currency_code"), r.f("type"), institution_id = inst.id,
                    transaction_account_id = newId(), scenario_id = newId(), starting_balance_date = today().toString(),
                    display_order = s.accounts.size, created_at = now, updated_at = now)
                s.accounts += a
                Res(201, accountJson(a))
            }
            r.matches("PUT", "users", "*", "accounts") -> {
                mine(r)
                val ids = ((r.json as? Map<*, *>)?.get("accounts") as? List<*>)?.map { ((it as Map<*, *>)["id"] as Number).toInt() }
                    ?: throw ApiError(422, "invalid_request", "A JSON list of accounts is required")
                ids.forEachIndexed { i, id -> account(id).display_order = i }
                s.accounts.filter { it.id !in ids }.forEach { it.display_order += ids.size }
                ok(s.accounts.sortedBy { it.display_order }.map { accountJson(it) })
            }
            r.matches("PUT", "accounts", "*") -> {
                val a = account(r.id(1))
                a.title = r.f("title"); a.currency_code = r.f("currency_code"); a.type = r.f("type")
                a.updated_at = Instant.now().epochSecond
                ok(accountJson(a))
            }
            r.matches("PUT", "transaction_accounts", "*") -> {
                val a = accountForTa(r.id(1))
                a.starting_balance = r.f("starting_balance").toDouble()
                a.starting_balance_date = Store.parseDay(r.f("starting_balance_date")).toString()
                a.updated_at = Instant.now().epochSecond
                forecastChanged()
                ok(transactionAccountJson(a))
            }
            r.matches("GET", "accounts", "*", "balances") -> {
                val start = Store.parseDay(r.q("start_date")) ?: today().minusMonths(1)
                val end = Store.parseDay(r.q("end_date")) ?: today().plusMonths(1)
                val days = generateSequence(start) { it.plusDays(1) }.takeWhile { !it.isAfter(end) }.take(1500).toList()
                ok(r.p[1].split(",").map { it.trim() }.filter { it.isNotEmpty() }.map { account(it.toInt()) }.map { a ->
                    mapOf("id" to a.id, "balances" to mapOf("currency_code" to a.currency_code,
                        "base_currency_code" to user.base_currency_code,
                        "series" to days.associate { d ->
                            val actual = balanceOn(a, minOf(d, today()))
                            val forecast = forecastOn(a, d)
                            d.toString() to mapOf("actual_balance" to mapOf("balance" to actual, "balance_in_base_currency" to actual),
                                "forecast_balance" to mapOf("balance" to forecast, "balance_in_base_currency" to forecast))
                        }))
                })
            }

            // transactions
            r.matches("GET", "users", "*", "transactions") || r.matches("HEAD", "users", "*", "transactions") -> {
                mine(r); transactions(r, { true }, 25)
            }
            r.matches("GET", "accounts", "*", "transactions") -> {
                val ta = account(r.id(1)).transaction_account_id
                transactions(r, { it.transaction_account_id == ta }, 25)
            }
            r.matches("GET", "categories", "*", "transactions") -> {
                val ids = r.p[1].trim('[', ']').split(",").map { it.trim().trim('"') }.filter { it.isNotEmpty() }
                    .flatMap { familyOf(it.toInt()) }.toSet()
                transactions(r, { it.category_id in ids }, 100)
            }
            r.matches("POST", "transaction_accounts", "*", "transactions") -> {
                val a = accountForTa(r.id(1))
                val now = Instant.now().epochSecond
                val payee = r.f("payee")
                val categoryId = r.form["category_id"]?.toIntOrNull()?.also { category(it) }
                    ?: s.category_rules.firstOrNull { payee.contains(it.payee_matches, true) }?.category_id
                val t = TxRec(newId(), a.transaction_account_id, payee, date = Store.parseDay(r.f("date")).toString(),
                    amount = r.f("amount").toDouble(), category_id = categoryId, note = r.form["note"]?.ifEmpty { null },
                    labels = labels(r.form["labels"]), is_transfer = r.form["is_transfer"] == "1", upload_source = "manual",
                    created_at = now, updated_at = now)
                s.transactions += t
                forecastChanged()
                Res(201, transactionJson(t))
            }
            r.matches("PUT", "transactions", "*") -> {
                val t = tx(r.id(1))
                t.payee = r.f("payee"); t.note = r.form["note"]?.ifEmpty { null }; t.amount = r.f("amount").toDouble()
                t.date = Store.parseDay(r.f("date")).toString()
                t.category_id = r.form["category_id"]?.toIntOrNull()?.also { category(it) }
                r.form["is_transfer"]?.let { t.is_transfer = it == "1" }
                r.form["needs_review"]?.let { t.needs_review = it == "1" }
                t.labels = labels(r.form["labels"])
                t.updated_at = Instant.now().epochSecond
                forecastChanged()
                ok(transactionJson(t))
            }
            r.matches("DELETE", "transactions", "*") -> {
                val t = tx(r.id(1))
                s.transactions -= t
                attachments.filter { it.transaction_id == t.id }.forEach { it.transaction_id = null }
                forecastChanged()
                noContent
            }

            // categories, rules, labels
            r.matches("GET", "users", "*", "categories") -> { mine(r); ok(s.categories.filter { it.parent_id == null }.map { categoryJson(it) }) }
            r.matches("POST", "users", "*", "categories") -> {
                mine(r)
                val c = CategoryRec(newId(), r.f("title"), null, created_at = Instant.now().epochSecond)
                s.categories += c
                Res(201, categoryJson(c))
            }
            r.matches("GET", "users", "*", "category_rules") -> { mine(r); ok(s.category_rules.map { ruleJson(it) }) }
            r.matches("POST", "categories", "*", "category_rules") -> {
                val c = category(r.id(1))
                val rule = RuleRec(newId(), c.id, r.f("payee_matches"), Instant.now().epochSecond)
                s.category_rules += rule
                if (r.form["apply_to_uncategorised"] != "false") {
                    s.transactions.filter { it.category_id == null && it.payee.contains(rule.payee_matches, true) }
                        .forEach { it.category_id = c.id; it.updated_at = rule.created_at }
                }
                Res(201, ruleJson(rule))
            }
            r.matches("GET", "users", "*", "labels") -> {
                mine(r); ok((s.labels + s.transactions.flatMap { it.labels }).distinct().sorted())
            }

            // budgets
            r.matches("GET", "users", "*", "budget") -> {
                mine(r)
                val month = today().withDayOfMonth(1)
                val periods = listOf(month to month.plusMonths(1).minusDays(1))
                val rolledUp = r.q("roll_up") != "0"
                val cats = if (rolledUp) s.categories.filter { it.parent_id == null } else s.categories
                ok(cats.mapNotNull { c ->
                    val ids = if (rolledUp) familyOf(c.id) else setOf(c.id)
                    val income = budgetDetail(ids, null, true, periods, c.is_transfer)
                    val expense = budgetDetail(ids, null, false, periods, c.is_transfer)
                    if (income == null && expense == null) null
                    else mapOf("category" to categoryJson(c, rolledUp), "is_transfer" to c.is_transfer, "income" to income, "expense" to expense)
                })
            }
            r.matches("GET", "users", "*", "budget_summary") -> {
                mine(r)
                val periods = listOf((Store.parseDay(r.q("start_date")) ?: today().withDayOfMonth(1)) to
                    (Store.parseDay(r.q("end_date")) ?: today().withDayOfMonth(1).plusMonths(1).minusDays(1)))
                val ids = s.categories.filter { !it.is_transfer && (it.parent_id == null || !category(it.parent_id).is_transfer) }.map { it.id }.toSet()
                ok(mapOf("income" to budgetDetail(ids, null, true, periods, false), "expense" to budgetDetail(ids, null, false, periods, false)))
            }
            r.matches("GET", "users", "*", "trend_analysis") -> {
                mine(r)
                val start = Store.parseDay(r.q("start_date")) ?: today().withDayOfMonth(1).minusMonths(5)
                val end = Store.parseDay(r.q("end_date")) ?: today()
                val periods = splitPeriods(r.q("period") ?: "months", r.q("interval")?.toInt(), start, end)
                val ids = (r.q("categories")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.flatMap { familyOf(it.toInt()) }
                    ?: s.categories.map { it.id }).toSet()
                val scenarios = r.q("scenarios")?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }?.map { it.toInt() }?.toSet()
                val transfers = ids.all { category(it).is_transfer }
                ok(mapOf("income" to budgetDetail(ids, scenarios, true, periods, transfers),
                    "expense" to budgetDetail(ids, scenarios, false, periods, transfers)))
            }

            // events and the forecast
            r.matches("GET", "users", "*", "events") -> { mine(r); events(r, s.events) }
            r.matches("GET", "scenarios", "*", "events") -> {
                val sc = accountForScenario(r.id(1)).scenario_id
                events(r, s.events.filter { it.scenario_id == sc })
            }
            r.matches("POST", "scenarios", "*", "events") -> {
                val sc = accountForScenario(r.id(1)).scenario_id
                val e = SeriesRec(newId(), sc, category(r.f("category_id").toInt()).id, date = Store.parseDay(r.f("date")).toString(),
                    amount = r.f("amount").toDouble(), note = r.form["note"]?.ifEmpty { null }, repeat_type = r.f("repeat_type"),
                    repeat_interval = r.form["repeat_interval"]?.toIntOrNull() ?: 1)
                s.events += e
                forecastChanged()
                Res(201)
            }
            r.matches("GET", "events", "*") -> { val (e, d) = occurrence(r.p[1]); ok(eventJson(e, d)) }
            r.matches("PUT", "events", "*") -> {
                val (e, d) = occurrence(r.p[1])
                val amount = r.f("amount").toDouble()
                val note = r.form["note"]?.ifEmpty { null }
                val repeat = r.form["repeat_type"] ?: e.repeat_type
                val interval = r.form["repeat_interval"]?.toIntOrNull() ?: e.repeat_interval
                when (r.f("behaviour")) {
                    "one" -> {
                        e.skipped += d.toString()
                        s.events += SeriesRec(newId(), e.scenario_id, e.category_id, date = d.toString(), amount = amount, note = note)
                    }
                    "forward" -> {
                        val end = e.end_date
                        val skipped = e.skipped.filter { it > d.toString() }.toMutableList()
                        endBefore(e, d)
                        s.events += SeriesRec(newId(), e.scenario_id, e.category_id, date = d.toString(), amount = amount, note = note,
                            repeat_type = repeat, repeat_interval = interval, end_date = end, skipped = skipped)
                    }
                    "all" -> { e.amount = amount; e.note = note; e.repeat_type = repeat; e.repeat_interval = interval }
                    else -> throw ApiError(422, "invalid_request", "Unknown behaviour")
                }
                forecastChanged()
                noContent
            }
            r.matches("DELETE", "events", "*") -> {
                val (e, d) = occurrence(r.p[1])
                when (r.form["behaviour"] ?: r.q("behaviour") ?: "one") {
                    "one" -> e.skipped += d.toString()
                    "forward" -> endBefore(e, d)
                    "all" -> s.events -= e
                    else -> throw ApiError(422, "invalid_request", "Unknown behaviour")
                }
                forecastChanged()
                noContent
            }
            r.matches("DELETE", "users", "*", "forecast_cache") -> { mine(r); forecastChanged(); noContent }

            // attachments
            r.matches("GET", "users", "*", "attachments") -> {
                mine(r)
                val unassigned = r.q("unassigned") == "1"
                ok(attachments.filter { !unassigned || it.transaction_id == null }.sortedByDescending { it.id }.map { attachmentJson(it) })
            }
            r.matches("POST", "users", "*", "attachments") -> {
                mine(r)
                val name = r.f("file_name")
                val data = Base64.getMimeDecoder().decode(r.f("file_data"))
                val type = when (name.substringAfterLast('.').lowercase()) {
                    "jpg", "jpeg" -> "image/jpeg"; "png" -> "image/png"; "gif" -> "image/gif"; "webp" -> "image/webp"
                    "pdf" -> "application/pdf"; else -> "application/octet-stream"
                }
                val now = Instant.now().epochSecond
                val x = AttachmentRec(newId(), r.f("title"), name, type, data, created_at = now, updated_at = now)
                attachments += x
                Res(201, attachmentJson(x))
            }
            r.matches("GET", "attachments", "*") -> ok(attachmentJson(attachment(r.id(1))))
            r.matches("PUT", "attachments", "*") -> {
                val x = attachment(r.id(1)); x.title = r.f("title"); x.updated_at = Instant.now().epochSecond; ok(attachmentJson(x))
            }
            r.matches("DELETE", "attachments", "*") -> { attachments -= attachment(r.id(1)); noContent }
            r.matches("GET", "transactions", "*", "attachments") -> {
                val t = tx(r.id(1)); ok(attachments.filter { it.transaction_id == t.id }.map { attachmentJson(it) })
            }
            r.matches("POST", "transactions", "*", "attachments") -> {
                val t = tx(r.id(1))
                val x = attachment(r.f("attachment_id").toInt())
                x.transaction_id = t.id; x.updated_at = Instant.now().epochSecond
                Res(201, attachmentJson(x))
            }

            // feeds
            r.matches("GET", "users", "*", "legacy_bank_feeds") -> { mine(r); ok(s.legacy_bank_feeds.map { legacyFeedJson(it) }) }
            r.matches("GET", "legacy_bank_feeds", "*") -> ok(legacyFeedJson(legacyFeed(r.id(1))))
            r.matches("PUT", "legacy_bank_feeds", "*") -> {
                val f = legacyFeed(r.id(1))
                if ((r.json as? Map<*, *>)?.get("syncing") == true && !f.syncing && f.headless_sync_supported) {
                    f.syncing = true
                    f.items.forEach { it.status = "syncing" }
                    later(3000) {
                        f.syncing = false
                        f.items.forEach { it.status = "synced"; it.last_synced_at = Instant.now().epochSecond }
                    }
                }
                ok(legacyFeedJson(f))
            }
            r.matches("GET", "users", "*", "data_feeds_connections") -> { mine(r); ok(s.data_feeds.map { dataFeedJson(it) }) }
            r.matches("GET", "data_feeds_connections", "*") -> ok(dataFeedJson(dataFeed(r.id(1))))
            r.matches("PUT", "data_feeds_connections", "*") -> {
                val f = dataFeed(r.id(1))
                if ((r.json as? Map<*, *>)?.get("status") == "syncing" && f.status != "syncing") {
                    f.status = "syncing"; f.status_changed_at = Instant.now().epochSecond
                    later(3000) {
                        val now = Instant.now().epochSecond
                        f.status = "synced"; f.status_changed_at = now; f.last_successful_sync_at = now
                    }
                }
                ok(dataFeedJson(f))
            }

            // mobile devices
            r.matches("GET", "internal", "users", "*", "mobile_devices") -> { mine(r, 2); ok(devices.map { deviceJson(it) }) }
            r.matches("POST", "internal", "users", "*", "mobile_devices") -> {
                mine(r, 2)
                val d = DeviceRec(newId(), r.f("name"), r.f("token"), r.f("environment"), r.form["device_type"] ?: "android")
                devices += d
                Res(201, deviceJson(d))
            }
            r.matches("GET", "internal", "mobile_devices", "*") -> ok(deviceJson(device(r.id(2))))
            r.matches("PUT", "internal", "mobile_devices", "*") -> {
                val d = device(r.id(2)); d.name = r.f("name"); d.token = r.f("token"); ok(deviceJson(d))
            }
            r.matches("DELETE", "internal", "mobile_devices", "*") -> { devices -= device(r.id(2)); noContent }

            else -> throw ApiError(404, "not_found", "No route for ${r.method} ${r.p.joinToString("/")}")
        }
    }

    private fun labels(text: String?): List<String> =
        text.orEmpty().trim('[', ']').split(",").map { it.trim().trim('"') }.filter { it.isNotEmpty() }.distinct()

    private fun legacyFeed(id: Int) = store.seed.legacy_bank_feeds.firstOrNull { it.id == id } ?: throw store.notFound("bank feed")
    private fun dataFeed(id: Int) = store.seed.data_feeds.firstOrNull { it.id == id } ?: throw store.notFound("data feed")

    /** An occurrence id is "<series id>-<yyyy-MM-dd>". */
    private fun occurrence(id: String): Pair<SeriesRec, LocalDate> {
        val e = store.series(id.substringBefore('-').toIntOrNull() ?: throw store.notFound("event"))
        val d = Store.parseDay(id.substringAfter('-', "")) ?: throw store.notFound("event")
        if (store.occurrences(e, d, d).isEmpty()) throw store.notFound("event")
        return e to d
    }

    private fun endBefore(e: SeriesRec, d: LocalDate) {
        if (!d.isAfter(LocalDate.parse(e.date))) store.seed.events -= e else e.end_date = d.minusDays(1).toString()
    }

    private fun page(r: Req, perPageDefault: Int): Pair<Int, Int> {
        val perPage = r.q("per_page")?.toInt() ?: perPageDefault
        val page = maxOf(1, r.q("page")?.toInt() ?: 1)
        return (page - 1) * perPage to perPage
    }

    private fun pagedHeaders(total: Int, perPage: Int) =
        mapOf("Total" to total.toString(), "Per-Page" to perPage.toString())

    private fun transactions(r: Req, scope: (TxRec) -> Boolean, perPageDefault: Int): Res {
        val start = Store.parseDay(r.q("start_date"))
        val end = Store.parseDay(r.q("end_date"))
        val search = r.q("search")
        val list = store.seed.transactions.filter { t ->
            val d = LocalDate.parse(t.date)
            scope(t) && (start == null || !d.isBefore(start)) && (end == null || !d.isAfter(end)) &&
                (r.q("only_uncategorised") != "1" || t.category_id == null) &&
                (r.q("needs_review") != "1" || t.needs_review) &&
                (search == null || t.payee.contains(search, true) || t.note?.contains(search, true) == true ||
                    t.labels.any { it.contains(search, true) }) &&
                when (r.q("type")) { "credit" -> t.amount >= 0; "debit" -> t.amount < 0; else -> true }
        }.sortedWith(compareByDescending<TxRec> { it.date }.thenByDescending { it.id })
        val (from, perPage) = page(r, perPageDefault)
        val headers = pagedHeaders(list.size, perPage)
        return Res(200, list.drop(from).take(perPage).map { store.transactionJson(it) }, headers)
    }

    private fun events(r: Req, series: List<SeriesRec>): Res {
        val start = Store.parseDay(r.q("start_date")) ?: store.today().withDayOfMonth(1)
        val end = Store.parseDay(r.q("end_date")) ?: start.plusMonths(1).minusDays(1)
        val list = series.flatMap { e -> store.occurrences(e, start, end).map { e to it } }
            .sortedWith(compareBy<Pair<SeriesRec, LocalDate>> { it.second }.thenBy { it.first.id })
        val (from, perPage) = page(r, 100)
        return Res(200, list.drop(from).take(perPage).map { store.eventJson(it.first, it.second) },
            pagedHeaders(list.size, perPage))
    }
}
