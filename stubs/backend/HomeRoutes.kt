// Stand-in for the app's backend: what the home screens ask after login (the user's details, the
// organisation, the bottom tabs, analytics attributes, feedback, surveys, trial classes, joining a
// batch a deep link names, coupons on a drop card, payment updates, requests, deep-link actions and
// GraphQL deep links / home cards), the student dashboard and the user's settings and devices
// (records/login.json shows the shapes).
//
// Collections besides LoginRoutes': `orgs` also {homeTabs [{userTypes, key, name}], baseMessages
// {type: message}, stickyCards [{userTypes, title, deeplink}]}, `customerFeedbackQuestions` {id,
// parentId, userTypes, question, options, answeredBy}, `surveys` {id, title, userTypes, startDate,
// endDate, answeredBy}, `trialClasses` {sessionId, title, startTime, endTime, joinUrl},
// `deeplinkActions` {id, method, message, calls}, `graphDeeplinks` {key, screen, paramOne, paramTwo},
// `homeCards` {id, userTypes, type, title, deeplink}, `userRequests` {userId, studentId, type, createdAt},
// `analyticsSessions` {token, userId, ...}, `subscriberActivities` {userId, courseId, contentId, ...},
// `devices` {id, userId, deviceToken}; shared: `users`, `batches`, `testResults`, `courses`, `coupons`,
// `couponRedeems`, `orders`, `sessions`.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.util.UUID
import stubs.paymentgateway.PaymentGateway

fun homeRoutes(store: RecordStore): List<Route> = listOf(

    // The signed-in user's login details again (as at login, with the same session).
    Route("GET", "v2/users/details") { call ->
        val session = call.session()
        val account = accountOfSession(call, store, session)
        Reply.data(loginDetails(store, account, orgOf(call, store, session, account), session))
    },

    // The organisation of the session; without a login (no token), the organisation the stand-in serves.
    // The category selection is asked only of a user who has saved no category yet.
    Route("GET", "v2/org/details") { call ->
        val session = if (call.header("x-access-token").isNullOrEmpty()) null else call.session()
        val org = if (session == null) store.all("orgs").singleOrNull() ?: call.fail(406, "Name the organisation")
        else orgOf(call, store, session, null)
        val details = organizationDetails(org)
        if (session?.let { int(it, "userId") }?.let { store.findBy("userInterests", "userId", it) }?.has("categoryId") == true)
            details.addProperty("toShowCategorySelection", 0)
        Reply.ok(JsonObject().apply {
            add("orgDetailsData", JsonObject().apply { add("organizationDetails", details) })
        })
    },

    // The bottom tabs for the user's type, and whether the user reviews the organisation.
    Route("GET", "v2/org/home/tabs") { call ->
        val session = call.session()
        val org = orgOf(call, store, session, null)
        val type = str(session, "type")
        Reply.data(JsonObject().apply {
            addProperty("isReviewer", if (int(session, "userId") in ints(org, "reviewerIds")) 1 else 0)
            add("tabs", JsonArray().apply { objects(org, "homeTabs").filter { forType(it, type) }.forEach { add(it.deepCopy()) } })
        })
    },

    // What the analytics service should know about the user, typed for it.
    Route("GET", "v3/organisation/webengage") { call ->
        val session = call.session()
        val account = accountOfSession(call, store, session)
        val org = orgOf(call, store, session, account)
        val userId = int(session, "userId")
        val batches = store.all("batches").count { b -> objects(b, "students").any { int(it, "id") == userId } || int(b, "ownerId") == userId }
        fun attribute(key: String, type: String, value: Any?) = JsonObject().apply {
            addProperty("key", key); addProperty("datatype", type); addProperty("value", value?.toString() ?: "")
        }
        Reply.data(JsonArray().apply {
            add(attribute("name", "string", str(session, "name")))
            add(attribute("userType", "string", str(session, "type")))
            add(attribute("orgCode", "string", str(org, "orgCode")))
            add(attribute("batchCount", "int", batches))
            add(attribute("signedUp", "bool", int(account, "signedUp") == 1))
            call.query("event")?.let { add(attribute("lastEvent", "string", it)) }
        })
    },

    // The next feedback question for the user (the first root one not answered), or the one asked for.
    Route("GET", "v3/customerFeedback/question") { call -> feedbackQuestion(call, store, null) },

    Route("GET", "v3/customerFeedback/question/{childQuestionId}") { call -> feedbackQuestion(call, store, call.path("childQuestionId")) },

    // A student (or parent for the ward) asks to join the batch a deep link named.
    Route("POST", "v2/batches/join") { call ->
        val session = call.session()
        val student = actingStudentOf(call, store, session, null)
        val batch = batchFor(call, store, call.queryInt("batchId"), call.query("batchCode"), null)
        if (objects(batch, "students").any { int(it, "id") == student }) call.fail(406, "You are already in ${str(batch, "batchName")}")
        if (student in ints(batch, "requests")) call.fail(406, "Your request to join ${str(batch, "batchName")} is already waiting")
        batch.add("requests", (batch.get("requests")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()).apply { add(student) })
        Reply.message("Your request to join ${str(batch, "batchName")} has been sent")
    },

    // The trial live class of the session id, for a student.
    Route("GET", "v2/live/student/existing/{sessionId}") { call ->
        call.session()
        val trial = store.findBy("trialClasses", "sessionId", call.path("sessionId")) ?: call.fail(406, "This trial class does not exist")
        val now = System.currentTimeMillis()
        val start = long(trial, "startTime")
        val end = long(trial, "endTime")
        if (end != null && end < now) call.fail(406, "This trial class is over")
        Reply.data(trial.deepCopy().apply { addProperty("isLive", if (start != null && start <= now) 1 else 0) })
    },

    // The code of the batch named by id, code or name, among the batches the user sees.
    Route("GET", "v2/batches/code") { call ->
        val session = call.session()
        val batch = batchFor(call, store, call.queryInt("batchId"), call.query("batchCode"), call.query("batchName"), visibleTo(call, store, session, null))
        Reply.ok(JsonObject().apply { add("code", batch.get("batchCode")); add("data", batchJson(batch)) })
    },

    // The current code of the batch of that name (the ward's, for a parent).
    Route("POST", "v2/batches/code/refresh") { call ->
        val session = call.session()
        val batch = batchFor(call, store, null, null, call.query("batchName"), visibleTo(call, store, session, call.queryInt("studentId")))
        Reply.ok(JsonObject().apply { add("code", batch.get("batchCode")); add("data", batchJson(batch)) })
    },

    // The organisation's sticky card for the user's type (the first; null when there is none).
    Route("GET", "v2/course/buynowsticky/graphquery") { call ->
        val session = call.session()
        val org = orgOf(call, store, session, null)
        Reply.data(objects(org, "stickyCards").firstOrNull { forType(it, str(session, "type")) }?.deepCopy() ?: JsonNull.INSTANCE)
    },

    // The organisation's message for the user's type.
    Route("GET", "v2/org/base") { call ->
        val session = call.session()
        val org = orgOf(call, store, session, null)
        val messages = org.get("baseMessages")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        Reply.message(messages.get(str(session, "type") ?: "")?.takeIf { it.isJsonPrimitive }?.asString ?: str(org, "name") ?: "")
    },

    // The surveys open now for the user's type that the user has not answered.
    Route("GET", "survey/active") { call ->
        val session = call.session()
        val today = LocalDate.now().toString()
        val surveys = store.all("surveys").filter {
            forType(it, str(session, "type")) && (str(it, "startDate") ?: "") <= today && (str(it, "endDate") ?: "9999") >= today &&
                int(session, "userId") !in ints(it, "answeredBy")
        }
        Reply.data(JsonObject().apply {
            add("surveys", JsonArray().apply { surveys.forEach { s -> add(JsonObject().apply { add("id", s.get("id")); add("title", s.get("title")) }) } })
        })
    },

    // Claims the coupon for the courses of a drop card; the claim's id goes with the order.
    Route("POST", "v2/course/dropcard/redemptionId") { call ->
        val userId = int(call.session(), "userId") ?: call.fail(401, "Invalid session")
        val body = call.bodyObject()
        val code = body.get("couponCode")?.takeIf { it.isJsonPrimitive }?.asString?.trim()
        if (code.isNullOrEmpty()) call.fail(406, "Enter a coupon code")
        val courseIds = (body.get("courseList")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()).mapNotNull { it.asString.toIntOrNull() }
        if (courseIds.isEmpty()) call.fail(406, "No course given")
        val courses = courseIds.map { store.find("courses", it) ?: call.fail(406, "No course found with id $it") }
        val coupon = store.all("coupons").firstOrNull { str(it, "code").equals(code, ignoreCase = true) } ?: call.fail(406, "$code is not a valid coupon")
        if (int(coupon, "isApplicableToAllCourses") != 1 && courseIds.none { it in ints(coupon, "courseIds") })
            call.fail(406, "$code cannot be used on these courses")
        // The user's own claims on these courses give way to this one: they are not counted, and are reversed once it is made.
        val earlier = store.all("couponRedeems").filter { int(it, "userId") == userId && str(it, "state") == "CLAIMED" && ints(it, "courseIds").any { c -> c in courseIds } }
        unusable(store, coupon, userId, earlier)?.let { call.fail(406, it) }
        val price = courses.sumOf { payable(it) }
        val discount = discountOn(coupon, price)
        if (discount <= 0) call.fail(406, "$code takes nothing off these courses")
        earlier.forEach { it.addProperty("state", "REVERSED") }
        val redeem = store.add("couponRedeems", JsonObject().apply {
            addProperty("id", newRedeemId(store))
            add("couponCode", coupon.get("code"))
            addProperty("userId", userId)
            add("courseIds", JsonArray().apply { courseIds.forEach { add(it) } })
            addProperty("state", "CLAIMED")
        })
        Reply.data(JsonObject().apply {
            add("redemptionId", redeem.get("id"))
            add("couponCode", coupon.get("code"))
            addProperty("price", price)
            addProperty("discount", discount)
            addProperty("finalAmount", price - discount)
        })
    },

    // The app hands on the gateway's transaction id: the user's unpaid order (the latest first) that
    // the gateway reports paid under that id, for its amount, is confirmed; each id counts once.
    Route("POST", "v2/course/payment/update") { call ->
        val userId = int(call.session(), "userId")
        val paymentId = call.query("paymentId")?.takeIf { it.isNotEmpty() } ?: call.fail(406, "The payment id is required")
        val order = store.all("orders").filter { int(it, "userId") == userId && str(it, "status") == "CREATED" }.asReversed()
            .firstOrNull { PaymentGateway.takePaid(paymentId, long(it, "amount") ?: 0L) }
            ?: call.fail(406, "The payment gateway has not confirmed payment $paymentId for your order")
        confirmOrder(store, order, paymentId)
        Reply.message("Your payment is confirmed")
    },

    // A request of the user (for the ward in studentId); one of a type waits at a time. A request
    // whose type is an option of the user's open feedback question answers it.
    Route("POST", "v2/users/requests") { call ->
        val session = call.session()
        val type = call.query("type")?.takeIf { it.isNotEmpty() } ?: call.fail(406, "The request type is required")
        val studentId = call.queryInt("studentId")
        val userId = int(session, "userId")
        if (store.all("userRequests").any { int(it, "userId") == userId && str(it, "type") == type && int(it, "studentId") == studentId })
            call.fail(406, "You have already sent this request")
        store.add("userRequests", JsonObject().apply {
            addProperty("userId", userId)
            addProperty("studentId", studentId)
            addProperty("type", type)
            addProperty("createdAt", Instant.now().toString())
        })
        store.all("customerFeedbackQuestions").filter { q -> forType(q, str(session, "type")) && (q.get("options")?.asJsonArray?.any { it.asString == type } == true) }
            .forEach { q -> q.add("answeredBy", (q.get("answeredBy")?.asJsonArray ?: JsonArray()).apply { add(userId) }) }
        Reply.message("Your request has been sent")
    },

    // The actions deep links call: each answers its message to the method it is for.
    Route("GET", "v2/deeplink/actions/{id}") { call -> deeplinkAction(call, store) },
    Route("POST", "v2/deeplink/actions/{id}") { call -> deeplinkAction(call, store) },
    Route("PUT", "v2/deeplink/actions/{id}") { call -> deeplinkAction(call, store) },
    Route("DELETE", "v2/deeplink/actions/{id}") { call -> deeplinkAction(call, store) },

    // GraphQL: the deep link of a key, and the home cards of the user's type as {withAuth: {cards}}; other queries pass on.
    Route("POST", GRAPH_API) { call ->
        val query = call.graphQuery()
        when {
            query.contains("deeplink", ignoreCase = true) -> {
                val session = call.graphSession() ?: return@Route graphError("Invalid or expired access token")
                val key = call.graphVariables().get("key")?.takeIf { it.isJsonPrimitive }?.asString
                val link = key?.let { store.findBy("graphDeeplinks", "key", it) }?.takeIf { forType(it, str(session, "type")) }
                    ?: return@Route graphError("No deep link $key")
                graphData(JsonObject().apply {
                    add("deeplink", JsonObject().apply {
                        add("screen", link.get("screen")); add("paramOne", link.get("paramOne")); add("paramTwo", link.get("paramTwo"))
                    })
                })
            }
            query.contains("homeCards", ignoreCase = true) -> {
                val session = call.graphSession() ?: return@Route graphError("Invalid or expired access token")
                val cards = store.all("homeCards").filter { forType(it, str(session, "type")) }
                graphData(JsonObject().apply { add("withAuth", JsonObject().apply { add("cards", JsonArray().apply { cards.forEach { add(it.deepCopy()) } }) }) })
            }
            else -> call.pass()
        }
    },

    // The analytics session's token: the one sent when it is still the user's, else a new one.
    Route("POST", "analytics-api/v1/session/token") { call ->
        val session = call.session()
        val body = call.body?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val sent = body.get("token")?.takeIf { it.isJsonPrimitive }?.asString
        val existing = sent?.let { store.findBy("analyticsSessions", "token", it) }?.takeIf { int(it, "userId") == int(session, "userId") }
        val token = existing ?: store.add("analyticsSessions", body.deepCopy().apply {
            addProperty("token", "as-${UUID.randomUUID()}")
            add("userId", session.get("userId"))
        })
        Reply.data(JsonObject().apply { add("token", token.get("token")) })
    },

    // A video-watch activity of the user.
    Route("POST", "v2/course/content/updateSubscriberActivity") { call ->
        val session = call.session()
        val body = call.bodyObject()
        for (field in listOf("courseId", "contentId", "activityType")) if (body.get(field)?.isJsonNull != false) call.fail(406, "$field is required")
        store.add("subscriberActivities", body.deepCopy().apply { add("userId", session.get("userId")) })
        Reply.message("Activity saved")
    },

    // The student's test count and batches.
    Route("GET", "students/dashboard") { call ->
        val session = call.session()
        val student = actingStudentOf(call, store, session, call.queryInt("studentId"))
        val batches = store.all("batches").filter { b -> objects(b, "students").any { int(it, "id") == student } }
        Reply.ok(JsonObject().apply {
            add("studentDashboard", JsonObject().apply {
                addProperty("totalTests", store.all("testResults").count { int(it, "userId") == student })
                add("batchList", JsonArray().apply { batches.forEach { add(batchJson(it)) } })
            })
        })
    },

    // The student's results in the batch, oldest first.
    Route("GET", "students/dashboard/batches/{batchCode}") { call ->
        val session = call.session()
        val student = actingStudentOf(call, store, session, call.queryInt("studentId"))
        val batch = store.findBy("batches", "batchCode", call.path("batchCode")) ?: call.fail(406, "No batch with code ${call.path("batchCode")}")
        if (objects(batch, "students").none { int(it, "id") == student }) call.fail(406, "You are not in ${str(batch, "batchName")}")
        val results = store.all("testResults").filter { int(it, "userId") == student && str(it, "batchId") == str(batch, "id") }
            .sortedBy { str(it, "date") ?: "" }
        Reply.ok(JsonObject().apply {
            add("testsList", JsonArray().apply {
                results.forEach { r ->
                    add(JsonObject().apply {
                        add("testType", r.get("testType"))
                        add("testName", r.get("testName"))
                        add("sourceName", batch.get("batchName"))
                        addProperty("date", isoDate(str(r, "date")))
                        add("marks", r.get("marks"))
                        add("totalMarks", r.get("totalMarks"))
                        add("solutionUrl", r.get("solutionUrl"))
                    })
                }
            })
        })
    },

    // The user's settings: group study, SMS and email notices (1/0).
    Route("PATCH", "users/settings") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val account = accountOfSession(call, store, session)
        val settings = account.get("settings")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject().also { account.add("settings", it) }
        if (body.size() == 0) call.fail(406, "No setting given")
        for ((key, value) in body.entrySet()) {
            if (key !in setOf("isGroupStudyEnabled", "sms", "email")) call.fail(406, "Unknown setting $key")
            val flag = value.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()
            if (flag != 0 && flag != 1) call.fail(406, "$key must be 1 or 0")
            settings.addProperty(key, flag)
        }
        Reply.message("Settings updated")
    },

    // Adds the device (its push token) to the user's devices, once.
    Route("POST", "users/devices") { call ->
        val session = call.session()
        val token = call.bodyObject().get("deviceToken")?.takeIf { it.isJsonPrimitive }?.asString ?: call.fail(406, "The device token is required")
        val userId = int(session, "userId") ?: call.fail(401, "No user")
        if (store.all("devices").none { int(it, "userId") == userId && str(it, "deviceToken") == token })
            store.add("devices", JsonObject().apply { addProperty("userId", userId); addProperty("deviceToken", token) })
        Reply.message("Device registered")
    },

    // Takes the device off the user's devices (no more notices to it).
    Route("DELETE", "users/devices") { call ->
        val session = call.session()
        val token = call.bodyObject().get("deviceToken")?.takeIf { it.isJsonPrimitive }?.asString ?: call.fail(406, "The device token is required")
        val device = store.all("devices").firstOrNull { int(it, "userId") == int(session, "userId") && str(it, "deviceToken") == token }
            ?: call.fail(406, "This device is not registered")
        store.remove("devices", str(device, "id") ?: "")
        Reply.message("Device removed")
    },
)

private fun str(record: JsonObject, field: String): String? = RecordStore.textOf(record, field)

private fun int(record: JsonObject, field: String): Int? = RecordStore.textOf(record, field)?.toBigDecimalOrNull()?.toInt()

private fun long(record: JsonObject, field: String): Long? = RecordStore.textOf(record, field)?.toBigDecimalOrNull()?.toLong()

private fun ints(record: JsonObject, field: String): List<Int> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString?.toBigDecimalOrNull()?.toInt() } ?: emptyList()

private fun objects(record: JsonObject, field: String): List<JsonObject> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()

/** A record with `userTypes` ["student", ...] is for those types only; one without is for everyone. */
private fun forType(record: JsonObject, type: String?): Boolean {
    val types = record.get("userTypes")?.takeIf { it.isJsonArray }?.asJsonArray ?: return true
    return types.any { it.isJsonPrimitive && it.asString == type }
}

/** The organisation of the session (or of the account, or the only one). */
private fun orgOf(call: Call, store: RecordStore, session: JsonObject, account: JsonObject?): JsonObject =
    (int(session, "orgId") ?: account?.let { int(it, "orgId") }
        ?: store.all("accounts").firstOrNull { str(it, "userId") == str(session, "userId") }?.let { int(it, "orgId") })
        ?.let { store.find("orgs", it) }
        ?: store.all("orgs").singleOrNull()
        ?: call.fail(406, "No organisation for this session")

/** The student a student or parent acts for: the student, or the parent's ward (the given one, or their only one). */
private fun actingStudentOf(call: Call, store: RecordStore, session: JsonObject, studentId: Int?): Int {
    val userId = int(session, "userId")
    return when (str(session, "type")) {
        "student" -> userId ?: call.fail(401, "Invalid session")
        "parent" -> {
            val wards = store.all("users").filter { userId != null && int(it, "parentId") == userId }.mapNotNull { int(it, "id") }
            studentId?.also { if (it !in wards) call.fail(406, "Student $it is not your ward") }
                ?: wards.singleOrNull() ?: call.fail(406, "Choose which of your wards this is for")
        }
        else -> call.fail(406, "Only students and parents can do this")
    }
}

/** The batches the user sees: a tutor's own and co-owned, a student's, a parent's ward's. */
private fun visibleTo(call: Call, store: RecordStore, session: JsonObject, studentId: Int?): List<JsonObject> {
    val userId = int(session, "userId")
    if (str(session, "type") == "tutor") {
        return store.all("batches").filter { int(it, "ownerId") == userId || userId in ints(it, "coownerIds") }
    }
    val student = actingStudentOf(call, store, session, studentId)
    return store.all("batches").filter { b -> objects(b, "students").any { int(it, "id") == student } }
}

private fun batchFor(call: Call, store: RecordStore, batchId: Int?, code: String?, name: String?, among: List<JsonObject> = store.all("batches")): JsonObject =
    when {
        batchId != null && batchId > 0 -> among.firstOrNull { int(it, "id") == batchId }
        !code.isNullOrEmpty() -> among.firstOrNull { str(it, "batchCode") == code }
        !name.isNullOrEmpty() -> among.firstOrNull { str(it, "batchName").equals(name.trim(), ignoreCase = true) }
        else -> call.fail(406, "Name the batch by its id, code or name")
    } ?: call.fail(406, "No batch ${batchId ?: code ?: name} found")

/** A batch as BatchBaseModel. */
private fun batchJson(batch: JsonObject) = JsonObject().apply {
    add("id", batch.get("id"))
    add("batchId", batch.get("id"))
    add("batchCode", batch.get("batchCode"))
    add("name", batch.get("batchName"))
    add("ownerId", batch.get("ownerId"))
}

/** "2024-03-04" as "2024-03-04T00:00:00.000Z"; a full ISO time stays as it is. */
private fun isoDate(date: String?): String? = date?.let { if (it.length == 10) "${it}T00:00:00.000Z" else it }

private fun feedbackQuestion(call: Call, store: RecordStore, questionId: String?): Reply {
    val session = call.session()
    val userId = int(session, "userId")
    val question = if (questionId.isNullOrEmpty()) {
        store.all("customerFeedbackQuestions").firstOrNull {
            str(it, "parentId") == null && forType(it, str(session, "type")) && userId !in ints(it, "answeredBy")
        }
    } else {
        store.find("customerFeedbackQuestions", questionId) ?: call.fail(406, "No feedback question $questionId")
    }
    return Reply.ok(JsonObject().apply {
        add("customerFeedbackModel", question?.let { q ->
            JsonObject().apply { add("id", q.get("id")); add("question", q.get("question")); add("options", q.get("options")) }
        })
    })
}

private fun deeplinkAction(call: Call, store: RecordStore): Reply {
    val action = store.find("deeplinkActions", call.path("id")) ?: call.fail(404, "No action ${call.path("id")}")
    if (!str(action, "method").equals(call.method, ignoreCase = true)) call.fail(405, "This action takes ${str(action, "method")}")
    action.addProperty("calls", (int(action, "calls") ?: 0) + 1)
    return Reply.message(str(action, "message") ?: "Done")
}
