// Stand-in for the app's backend: the tutor's coupons (their list and those of the courses they resell,
// details, active switch, limits, delete, a new coupon's code and amount; GraphQL), coins and their
// history, redeeming coins for SMS, a student's fee instalments and their payment, the fee settings,
// and the home cards (GraphQL): a screen's list of cards and each card's content (records/payments.json
// shows the shapes).
//
// Collections: `coinHistory` {userId, amount (negative = debited), type credit|debit, action,
// createdAt}, `coinSettings` {coinsPerStep, smsCoinsRatio "coins/sms"} (the first record counts),
// `smsBalances` {userId, sms}, `feeInstalments` {id, studentId, transactionName, instalmentNumber,
// discountedAmount (rupees), taxType (1 = added on top), taxValue (%), tutor {name}, status
// unpaid|paid, paymentTransactionId}, `feePayments` {id, studentId, amount, handlingFee (paise),
// instalments, paymentTransactionId, createdAt}, `feeSettings` {tutorId, taxType, taxValue},
// `cardScreens` {query, userTypes, isFromRenderedData, cards [{type, title, query, cacheKey, deeplink}]},
// `cardContents` {query, cacheKey, type, data, newPosition} (type safety_net gets a fresh nonce on each
// answer), `cardItems` {query, data}, `userSubCategories` {userId, editScreenName, addCategory,
// addSubCategory, subCategoryList}; shared: `sessions`, `users`, `coupons`, `couponRedeems`, `courses`.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import stubs.paymentgateway.PaymentGateway

/** Times as the app reads them, e.g. 2024-05-12T12:30:00.000Z. */
private val TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

fun paymentsRoutes(store: RecordStore): List<Route> = listOf(

    // The user's coins: the total, a page of the history (newest first, limit/offset) and what a
    // step of coins buys in SMS.
    Route("GET", "credits") { call ->
        val userId = userOf(call.session())
        val history = store.all("coinHistory").filter { num(it, "userId") == userId }
        val page = history.sortedByDescending { str(it, "createdAt") }.pageByOffset(call.queryInt("offset"), call.queryInt("limit"))
        val settings = store.all("coinSettings").firstOrNull()
        Reply.ok(JsonObject().apply {
            add("credit", JsonObject().apply {
                addProperty("totalCredits", balance(store, userId).toString())
                add("creditsHistory", JsonArray().apply { page.forEach { add(it.deepCopy()) } })
                settings?.let {
                    add("coinsPerStep", it.get("coinsPerStep"))
                    add("smsCoinsRatio", it.get("smsCoinsRatio"))
                }
            })
        })
    },

    // {"coins": n}: n must be whole steps of coinsPerStep and no more than the user holds; the coins
    // are debited and the SMS they buy are added to the user's SMS balance.
    Route("POST", "v3/redeemCoins/smsRecharge") { call ->
        val userId = userOf(call.session())
        val coins = call.bodyObject().get("coins")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
            ?: call.fail(406, "coins is required")
        val settings = store.all("coinSettings").firstOrNull() ?: call.fail(406, "Coins cannot be redeemed for SMS")
        val step = num(settings, "coinsPerStep")
        val (perCoins, sms) = ratio(str(settings, "smsCoinsRatio")) ?: call.fail(406, "Coins cannot be redeemed for SMS")
        if (coins <= 0 || step <= 0 || coins % step != 0) call.fail(406, "Coins are redeemed in steps of $step")
        if (coins > balance(store, userId)) call.fail(406, "You do not have enough coins")
        val bought = coins.toLong() * sms / perCoins
        store.add("coinHistory", JsonObject().apply {
            addProperty("userId", userId)
            addProperty("amount", -coins)
            addProperty("type", "debit")
            addProperty("action", "Redeemed for $bought SMS")
            addProperty("createdAt", TIMESTAMP.format(Instant.now()))
        })
        val account = store.findBy("smsBalances", "userId", userId)
            ?: store.add("smsBalances", JsonObject().apply { addProperty("userId", userId); addProperty("sms", 0) })
        account.addProperty("sms", num(account, "sms") + bought)
        Reply.ok(JsonObject().apply {
            addProperty("message", "$bought SMS added")
            add("data", JsonObject().apply {
                addProperty("coins", coins)
                addProperty("smsCount", bought)
                addProperty("smsBalance", num(account, "sms"))
            })
        })
    },

    // A student's fee instalments paid through the gateway (studentId, type=1): {amount,
    // handlingFee (paise), instalments [ids], paymentTransactionId}. The amount less the handling
    // fee must cover the instalments (with their tax), which must be the student's and unpaid; the
    // gateway must report the transaction paid for the amount (each taken once).
    Route("POST", "students/fees/transactions/pay") { call ->
        call.session()
        val studentId = call.queryInt("studentId") ?: call.fail(406, "studentId is required")
        val body = call.bodyObject()
        val transactionId = body.get("paymentTransactionId")?.takeIf { it.isJsonPrimitive }?.asString
        if (transactionId.isNullOrEmpty()) call.fail(406, "paymentTransactionId is required")
        val amount = body.get("amount")?.takeIf { it.isJsonPrimitive }?.asLong ?: call.fail(406, "amount is required")
        val handlingFee = body.get("handlingFee")?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L
        val ids = body.get("instalments")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()
        if (ids.isEmpty()) call.fail(406, "No instalment to pay")
        val instalments = ids.map { id ->
            val instalment = store.find("feeInstalments", id)?.takeIf { num(it, "studentId") == studentId }
                ?: call.fail(406, "Instalment $id is not this student's")
            if (str(instalment, "status") == "paid") call.fail(406, "Instalment $id is already paid")
            instalment
        }
        val due = instalments.sumOf { dueInPaise(it) }
        if (amount - handlingFee < due) call.fail(406, "The amount paid does not cover the instalments")
        if (!PaymentGateway.takePaid(transactionId, amount)) call.fail(406, "This payment was not received")
        val now = Instant.now().toString()
        instalments.forEach {
            it.addProperty("status", "paid")
            it.addProperty("paymentTransactionId", transactionId)
            it.addProperty("paidAt", now)
        }
        store.add("feePayments", JsonObject().apply {
            addProperty("studentId", studentId)
            addProperty("amount", amount)
            addProperty("handlingFee", handlingFee)
            add("instalments", JsonArray().apply { ids.forEach { add(it) } })
            addProperty("paymentTransactionId", transactionId)
            addProperty("createdAt", now)
        })
        Reply.ok(JsonObject().apply { addProperty("message", "Payment recorded") })
    },

    // A student's (studentId, else the signed-in user's) fee instalments of a type (status unpaid|paid),
    // paged by limit/offset.
    Route("GET", "students/fees/transactions") { call ->
        val studentId = call.queryInt("studentId") ?: userOf(call.session())
        val type = call.query("type")
        val instalments = store.all("feeInstalments").filter { num(it, "studentId") == studentId && (type == null || str(it, "status") == type) }
        Reply.data(JsonArray().apply { instalments.pageByOffset(call.queryInt("offset"), call.queryInt("limit")).forEach { add(it.deepCopy()) } })
    },

    // The fee settings of a tutor (tutorId, else the signed-in tutor's).
    Route("GET", "fees/settings") { call ->
        val session = call.session()
        val tutorId = call.queryInt("tutorId")?.takeIf { it > 0 } ?: userOf(session)
        val settings = store.findBy("feeSettings", "tutorId", tutorId) ?: call.fail(406, "No fee settings yet")
        Reply.data(JsonObject().apply {
            add("taxType", settings.get("taxType"))
            add("taxValue", settings.get("taxValue"))
        })
    },

    // A sub-category choice made on a home card (the card's deep link names this path).
    Route("PUT", "v2/user/subCategory") { call ->
        val userId = userOf(call.session())
        val body = call.bodyObject()
        val screen = body.get("editScreenName")?.takeIf { it.isJsonPrimitive }?.asString
        val record = store.all("userSubCategories").firstOrNull { num(it, "userId") == userId && str(it, "editScreenName") == screen }
            ?: store.add("userSubCategories", JsonObject().apply { addProperty("userId", userId); addProperty("editScreenName", screen) })
        for (field in listOf("addCategory", "addSubCategory", "subCategoryList")) body.get(field)?.let { record.add(field, it.deepCopy()) }
        Reply.ok(JsonObject().apply { addProperty("message", "Your choice is saved") })
    },

    // GraphQL: the coupon queries of the tutor's coupon screens and the home cards; others go on.
    Route("POST", GRAPH_API) { call ->
        val query = call.graphQuery()
        val trimmed = query.trim()
        when {
            query.contains("couponUsed(") -> couponDetails(call, store, query)
            query.contains("coupon(code:") && query.contains("isLifetime") -> couponOfCode(call, store)
            query.contains("mutationWithAuth") && query.contains("coupon(code:") -> couponMutation(call, store, query)
            query.contains("validator") && query.contains("couponAmount(") -> validateAmount(call, query)
            query.contains("resellerCoupons") -> couponListing(call, store)
            store.findBy("cardScreens", "query", trimmed) != null -> cardScreen(call, store, trimmed)
            store.all("cardContents").any { str(it, "query") == trimmed } -> cardContent(call, store, trimmed)
            else -> store.findBy("cardItems", "query", trimmed)?.let { item ->
                call.graphSession() ?: return@Route graphError("Invalid or expired access token")
                graphData(item.get("data")?.deepCopy())
            } ?: call.pass()
        }
    },
)

// region coupons

/** The coupon with the `code` variable, or null. */
private fun couponOf(call: Call, store: RecordStore): JsonObject? =
    call.graphVariables().get("code")?.takeIf { it.isJsonPrimitive }?.asString?.let { store.findBy("coupons", "code", it) }

/**
 * The coupon as the details query's mapper leaves it: its fields, "Created by <name>" (with
 * " (Self)" only when the query asks for the user's id to compare), the amount and the discount type.
 */
private fun couponDetails(call: Call, store: RecordStore, query: String): Reply {
    val session = call.graphSession() ?: return graphError("Invalid or expired access token")
    val coupon = couponOf(call, store) ?: return graphData(null)
    val redeems = store.all("couponRedeems").filter { str(it, "couponCode") == str(coupon, "code") && str(it, "state") != "REVERSED" }
    val settled = redeems.count { str(it, "state") == "REDEEMED" }
    val creatorId = num(coupon, "createdBy")
    val creator = store.find("users", creatorId)?.let { str(it, "name") }
        ?: store.findBy("sessions", "userId", creatorId)?.let { str(it, "name") } ?: ""
    val self = Regex("user\\s*\\{\\s*id\\b").containsMatchIn(query) && creatorId == userOf(session)
    return graphData(JsonObject().apply {
        for (field in listOf("name", "code", "maxAmount", "couponType", "totalLimit", "userLimit", "minimumCartValueAllowed",
            "startDateTime", "endDateTime", "isApplicableToAllCourses")) coupon.get(field)?.let { add(field, it.deepCopy()) }
        addProperty("isActive", num(coupon, "isActive", 1) == 1)
        addProperty("userCount", redeems.map { str(it, "userId") }.distinct().size)
        addProperty("courseCount", coupon.get("courseIds")?.takeIf { it.isJsonArray }?.asJsonArray?.size() ?: 0)
        addProperty("redeemCount", settled)
        addProperty("isExhausted", coupon.has("totalLimit") && redeems.size >= num(coupon, "totalLimit"))
        addProperty("createdBy", "Created by " + creator + if (self) " (Self)" else "")
        add("amount", coupon.get("amount"))
        add("type", coupon.get("discountType"))
    })
}

/**
 * The tutor's coupons, and those the owners of the courses the tutor resells made for those courses
 * (the listing query's mapper leaves the tutor: {coupons, resellerCoupons}).
 */
private fun couponListing(call: Call, store: RecordStore): Reply {
    val userId = userOf(call.graphSession() ?: return graphError("Invalid or expired access token"))
    val resold = store.all("courses").filter { userId in ids(it, "resellerIds") }
    val forResold = { coupon: JsonObject ->
        resold.any { course ->
            num(course, "ownerId") == num(coupon, "createdBy") &&
                (str(coupon, "isApplicableToAllCourses") == "true" || num(course, "id") in ids(coupon, "courseIds"))
        }
    }
    val rows = { coupons: List<JsonObject> ->
        JsonArray().apply {
            coupons.forEach { coupon ->
                add(JsonObject().apply {
                    for (field in listOf("code", "name", "couponType", "startDateTime", "endDateTime")) coupon.get(field)?.let { add(field, it.deepCopy()) }
                    addProperty("isActive", num(coupon, "isActive", 1) == 1)
                })
            }
        }
    }
    return graphData(JsonObject().apply {
        add("coupons", rows(store.all("coupons").filter { num(it, "createdBy") == userId }))
        add("resellerCoupons", rows(store.all("coupons").filter(forResold)))
    })
}

/** A new coupon's code check: the user, with the coupon that has the code (null when it is free). */
private fun couponOfCode(call: Call, store: RecordStore): Reply {
    call.graphSession() ?: return graphError("Invalid or expired access token")
    val coupon = couponOf(call, store)
    return graphData(JsonObject().apply {
        add("coupon", coupon?.let {
            JsonObject().apply {
                for (field in listOf("id", "name", "code", "startDateTime", "endDateTime", "amount", "maxAmount", "couponType",
                    "discountType", "totalLimit", "userLimit", "minimumCartValueAllowed", "isApplicableToAllCourses"))
                    it.get(field)?.let { value -> add(field, value.deepCopy()) }
                addProperty("isActive", num(it, "isActive", 1) == 1)
                addProperty("isVisible", num(it, "isVisible", 1) == 1)
            }
        })
    })
}

/** Active switch, limits, minimum cart value and delete, on a coupon the user created. */
private fun couponMutation(call: Call, store: RecordStore, query: String): Reply {
    val session = call.graphSession() ?: return graphError("Invalid or expired access token")
    val coupon = couponOf(call, store) ?: return graphData(null)
    if (num(coupon, "createdBy") != userOf(session)) return graphError("Only the coupon's creator can change it")
    val variables = call.graphVariables()
    val value = { name: String -> variables.get(name) }
    when {
        query.contains("deleteCoupon") -> {
            store.remove("coupons", str(coupon, "id"))
            return graphData(JsonObject().apply { addProperty("deleteCoupon", true) })
        }
        query.contains("update(isActive:") ->
            coupon.addProperty("isActive", if (value("isActive")?.takeIf { it.isJsonPrimitive }?.asBoolean == true) 1 else 0)
        query.contains("update(totalLimit:") -> {
            val limit = value("totalLimit")?.takeIf { it.isJsonPrimitive }?.asInt ?: return graphError("Enter a total limit")
            val used = store.all("couponRedeems").count { str(it, "couponCode") == str(coupon, "code") && str(it, "state") != "REVERSED" }
            if (limit < used) return graphError("The coupon is already used $used times")
            coupon.addProperty("totalLimit", limit)
        }
        query.contains("update(userLimit:") -> {
            val limit = value("userLimit")?.takeIf { it.isJsonPrimitive }?.asInt ?: return graphError("Enter a limit per user")
            if (limit < 1) return graphError("The limit per user must be at least 1")
            coupon.addProperty("userLimit", limit)
        }
        query.contains("update(minimumCartValueAllowed:") -> {
            val min = value("minimumCartValueAllowed")?.takeIf { it.isJsonPrimitive }?.asDouble ?: return graphError("Enter a minimum cart value")
            if (min < 0) return graphError("The minimum cart value cannot be negative")
            coupon.addProperty("minimumCartValueAllowed", min)
        }
        else -> return call.pass()
    }
    return graphData(JsonObject().apply { add("id", coupon.get("id")) })
}

/** Whether a discount amount is valid for the query's discount type: 1-100 for a percentage, above 0 otherwise. */
private fun validateAmount(call: Call, query: String): Reply {
    val amount = call.graphVariables().get("amount")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
        ?: return graphError("Variable \$amount is required")
    val valid = if (query.contains("discountType: PERCENTAGE")) amount in 1..100 else amount > 0
    return graphData(JsonObject().apply { add("validator", JsonObject().apply { addProperty("couponAmount", valid) }) })
}

// endregion

// region home cards

/** A screen's cards for the user's type, as the fetch-cards query answers them. */
private fun cardScreen(call: Call, store: RecordStore, query: String): Reply {
    val session = call.graphSession() ?: return graphError("Invalid or expired access token")
    val screen = store.all("cardScreens").filter { str(it, "query") == query }.firstOrNull { forUser(it, session) }
        ?: return graphData(JsonObject().apply { add("withAuth", JsonObject().apply { add("cards", JsonArray()) }) })
    return graphData(JsonObject().apply {
        add("withAuth", JsonObject().apply { add("cards", screen.get("cards")?.deepCopy() ?: JsonArray()) })
        addProperty("isFromRenderedData", screen.get("isFromRenderedData")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false)
    })
}

/** One card's content, by its query and cache key: `{"data": ..., "newPosition": ...}`. */
private fun cardContent(call: Call, store: RecordStore, query: String): Reply {
    call.graphSession() ?: return graphError("Invalid or expired access token")
    val cacheKey = call.query("cacheKey")
    val card = store.all("cardContents").firstOrNull { str(it, "query") == query && (cacheKey == null || str(it, "cacheKey") == cacheKey) }
        ?: return graphError("No card for this cache key")
    val data = card.get("data")?.deepCopy()
    if (str(card, "type") == "safety_net" && data != null && data.isJsonObject) {
        data.asJsonObject.addProperty("nonce", UUID.randomUUID().toString().replace("-", ""))
    }
    return Reply.ok(JsonObject().apply {
        add("data", data)
        card.get("newPosition")?.let { add("newPosition", it) }
    })
}

/** Whether a record is for the session's user type (no `userTypes` = everyone). */
private fun forUser(record: JsonObject, session: JsonObject): Boolean {
    val types = record.get("userTypes")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: return true
    return str(session, "type") in types
}

// endregion

// region record helpers

private fun userOf(session: JsonObject): Int = num(session, "userId")

/** The whole numbers of a record's array field (none when it has none). */
private fun ids(record: JsonObject, field: String): List<Int> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt }.orEmpty()

private fun str(record: JsonObject, field: String): String = RecordStore.textOf(record, field) ?: ""

private fun num(record: JsonObject, field: String, default: Int = 0): Int =
    RecordStore.textOf(record, field)?.toBigDecimalOrNull()?.toInt() ?: default

/** The coins a user holds: the sum of their history. */
private fun balance(store: RecordStore, userId: Int): Long =
    store.all("coinHistory").filter { num(it, "userId") == userId }.sumOf { RecordStore.textOf(it, "amount")?.toBigDecimalOrNull()?.toLong() ?: 0L }

/** "coins/sms" as (coins, sms), or null when it is not two positive numbers. */
private fun ratio(text: String): Pair<Int, Int>? {
    val parts = text.split("/").mapNotNull { it.trim().toIntOrNull() }
    return if (parts.size == 2 && parts[0] > 0 && parts[1] > 0) parts[0] to parts[1] else null
}

/** What an instalment comes to with its tax, in paise. */
private fun dueInPaise(instalment: JsonObject): Long {
    val amount = RecordStore.textOf(instalment, "discountedAmount")?.toBigDecimalOrNull()?.toDouble() ?: 0.0
    val taxValue = RecordStore.textOf(instalment, "taxValue")?.toBigDecimalOrNull()?.toDouble() ?: 0.0
    val taxed = if (num(instalment, "taxType") == 1) amount + amount * taxValue / 100.0 else amount
    return Math.round(taxed * 100)
}

// endregion
