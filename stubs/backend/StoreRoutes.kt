// Stand-in for the app's backend: the course store (tabs, listing, detail, overview), likes and library,
// coupons on a course (GraphQL), the cart, orders and the payment confirmation, course admin (status,
// featured, permissions, plans, tabs) and a course's upcoming live classes (records/store.json shows
// the shapes).
//
// Collections: `storeTabs` {tabCategory, name, order, sortIds, filterIds, categoryIds} (the store's tabs),
// `storeFilters` {id, name}, `courses` {id, name, description, price, discount (paise), ownerId, status (1 published),
// tabCategoryIds, categoryId, filterIds, isFeatured, likedBy, resellerIds, views, plans [{id, title,
// price, discount, validity, validityType, isPromoted, handlingFactor}], activeInstallmentId,
// sharedPermissions {key: status}, recommendedCourseIds, batches [{name, subject, tutorName, videos,
// files, tests}]} (a course with only {id, name} is free, published and owned by no one),
// `users` {id, courseIds} (what a user has bought), `storeSortOptions` {id, name, field, order},
// `states` {key, name}, `paymentGateways` {code, name, isActive}, `coupons` {id, code, name, amount,
// discountType PERCENTAGE|FLAT, maxAmount, totalLimit, userLimit, startDateTime, endDateTime, courseIds,
// isApplicableToAllCourses, createdBy, isActive, isVisible}, `couponRedeems` {id, couponCode, userId,
// courseIds, state CLAIMED|REDEEMED|REVERSED}, `orders` {id, orderId, gatewayOrderId, userId, courseIds,
// amount, redemptionId, couponCode, gatewayCode, state, status CREATED|PAID, paymentTransactionId,
// installmentId, installmentNumbers}, `courseLiveClasses` {id, courseId, title, startTime, liveClassType
// (1 = Agora), facultyClasses, attendees}, `courseTabs` {courseId (null = every course), key, name, order,
// isVisible}, `gstOptions` {id, label, value}, `resellPermissions` {key, label, description} (what a
// course's owner may let resellers do). Sessions carry `userId` and `type` tutor|student.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import java.security.MessageDigest
import java.time.Instant
import stubs.paymentgateway.PaymentGateway

/** How long a gateway order may stay unpaid, in seconds. */
private const val GATEWAY_TIMEOUT = 900

/** The key the server signs payment payloads with. */
private const val PAYLOAD_SECRET = "store-stand-in-secret"

fun storeRoutes(store: RecordStore): List<Route> = listOf(

    // A store tab's courses: tabCategoryId, search (name), sortId (storeSortOptions), filterId and
    // categoryId ("1,2"), paged by limit/offset. Students see published courses; a tutor also sees
    // their own unpublished ones.
    Route("GET", "v2/courses") { call ->
        val session = call.session()
        val userId = sessionUser(session)
        var courses = store.all("courses").filter { int(it, "status", 1) == 1 || int(it, "ownerId") == userId }
        call.query("tabCategoryId")?.takeIf { it.isNotEmpty() }?.let { tab ->
            courses = courses.filter { tab in texts(it, "tabCategoryIds") }
        }
        idList(call.query("filterId"))?.let { ids -> courses = courses.filter { c -> texts(c, "filterIds").any { it in ids } } }
        idList(call.query("categoryId"))?.let { ids -> courses = courses.filter { RecordStore.textOf(it, "categoryId") in ids } }
        courses = courses.search(call.query("search"), "name")
        courses = sortCourses(call, store, courses, call.queryInt("sortId"))
        val list = JsonArray()
        call.paged(courses).forEach { list.add(courseItem(store, it, userId)) }
        Reply.ok(JsonObject().apply {
            add("courseList", JsonObject().apply {
                add("courses", list)
                addProperty("totalCount", courses.size)
            })
        })
    },

    // The store's tabs in order, each with its sort options, filters and categories (tabCategory null: every course).
    Route("GET", "v2/course/coursesTabList") { call ->
        call.session()
        val tabs = JsonArray()
        store.all("storeTabs").sortedBy { int(it, "order") }.forEach { t ->
            tabs.add(JsonObject().apply {
                add("tabCategory", t.get("tabCategory"))
                add("name", t.get("name"))
                add("sortData", options(store, "storeSortOptions", ints(t, "sortIds")))
                add("filters", options(store, "storeFilters", ints(t, "filterIds")))
                add("categories", options(store, "categories", ints(t, "categoryIds")))
            })
        }
        Reply.data(tabs)
    },

    // A course: its detail with batches and the resellers' permissions (courseData), its overview
    // (overviewModel) and the states a buyer picks at checkout. storeEvent=true counts a view.
    Route("GET", "v2/course/{courseId}") { call ->
        val courseId = call.path("courseId").toIntOrNull() ?: call.pass()
        val session = call.session()
        val userId = sessionUser(session)
        val course = courseFor(call, store, courseId)
        if (int(course, "status", 1) != 1 && int(course, "ownerId") != userId) call.fail(406, "This course is not available")
        if (call.query("storeEvent") == "true") course.addProperty("views", int(course, "views") + 1)
        val batches = JsonArray()
        objects(course, "batches").forEach { b ->
            batches.add(JsonObject().apply {
                add("name", b.get("name"))
                add("course", course.get("name"))
                add("subject", b.get("subject"))
                add("tutor", JsonObject().apply { add("name", b.get("tutorName")) })
                add("resources", JsonObject().apply {
                    addProperty("videos", int(b, "videos"))
                    addProperty("files", int(b, "files"))
                    addProperty("tests", int(b, "tests"))
                })
            })
        }
        val detail = JsonObject().apply {
            addProperty("id", courseId)
            add("name", course.get("name"))
            add("description", course.get("description"))
            addProperty("price", payable(course))
            addProperty("isPurchased", if (owns(store, userId, courseId)) 1 else 0)
            addProperty("isOwn", if (int(course, "ownerId") == userId) 1 else 0)
            add("batches", batches)
            add("sharedPermissions", JsonArray().apply {
                val shared = course.get("sharedPermissions")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
                store.all("resellPermissions").forEach { p -> add(p.deepCopy().apply { addProperty("status", int(shared, text(p, "key"))) }) }
            })
        }
        val states = JsonArray()
        store.all("states").forEach { s -> states.add(JsonObject().apply { add("key", s.get("key")); add("name", s.get("name")) }) }
        Reply.ok(JsonObject().apply {
            add("courseData", JsonObject().apply { add("courseDetailModel", detail) })
            add("overviewModel", overview(store, course, userId))
            add("states", JsonObject().apply { add("stateList", states) })
        })
    },

    // Likes (status 1) or unlikes (0) the course for the user.
    Route("POST", "v2/course/like/update") { call ->
        val userId = sessionUser(call.session())
        val body = call.bodyObject()
        val course = courseFor(call, store, bodyInt(call, body, "courseId"))
        val status = bodyInt(call, body, "status")
        if (status != 0 && status != 1) call.fail(406, "status must be 0 or 1")
        setMember(course, "likedBy", userId, status == 1)
        Reply.ok(JsonObject().apply {
            addProperty("message", if (status == 1) "You liked ${text(course, "name")}" else "You removed your like from ${text(course, "name")}")
            add("data", JsonObject().apply { addProperty("status", status) })
        })
    },

    // A tutor adds another tutor's published course to their library, to resell it.
    Route("POST", "v2/course/shared/addCourseToLibrary") { call ->
        val session = call.session()
        val userId = sessionUser(session)
        if (text(session, "type") != "tutor") call.fail(403, "Only tutors can add courses to their library")
        val body = call.bodyObject()
        val course = courseFor(call, store, bodyInt(call, body, "courseId"))
        if (int(course, "ownerId") == userId) call.fail(406, "This course is already yours")
        if (int(course, "status", 1) != 1) call.fail(406, "This course is not published")
        if (userId in ints(course, "resellerIds")) call.fail(406, "${text(course, "name")} is already in your library")
        setMember(course, "resellerIds", userId, true)
        Reply.message("${text(course, "name")} was added to your library")
    },

    // A course's upcoming live classes in start order; facultyClasses=1 keeps those taken through a meeting.
    Route("GET", "v2/course/live/upcoming") { call ->
        val userId = sessionUser(call.session())
        val courseId = call.queryInt("courseId") ?: call.fail(400, "courseId is required")
        val course = courseFor(call, store, courseId)
        if (!owns(store, userId, courseId) && int(course, "ownerId") != userId) call.fail(406, "Buy this course to see its live classes")
        val now = Instant.now()
        var lives = store.all("courseLiveClasses").filter { int(it, "courseId") == courseId }
            .filter { instant(it, "startTime")?.isAfter(now) != false }
        if (call.queryInt("facultyClasses") == 1) lives = lives.filter { int(it, "facultyClasses") == 1 }
        val list = JsonArray()
        call.paged(lives.sortedBy { text(it, "startTime") }).forEach { l ->
            list.add(JsonObject().apply {
                add("id", l.get("id"))
                add("title", l.get("title"))
                add("startTime", l.get("startTime"))
                addProperty("liveClassType", int(l, "liveClassType"))
            })
        }
        Reply.ok(JsonObject().apply { add("upcomingDataModel", JsonObject().apply { add("upcomingLiveModelList", list) }) })
    },

    // Joins an Agora live class of a course the user bought or owns.
    Route("POST", "v2/live/agora/join/{sessionId}") { call ->
        val userId = sessionUser(call.session())
        val live = liveFor(call, store, userId, call.path("sessionId"))
        if (int(live, "liveClassType") != 1) call.fail(406, "This class does not run on Agora")
        setMember(live, "attendees", userId, true)
        Reply.message("You joined ${text(live, "title")}")
    },

    // Joins a live class on the other stacks; the body's isAgora is the type the app expects it to be.
    Route("POST", "v2/live/join/{sessionId}") { call ->
        val userId = sessionUser(call.session())
        val live = liveFor(call, store, userId, call.path("sessionId"))
        val expected = call.body?.takeIf { it.isJsonObject }?.asJsonObject?.get("isAgora")?.takeIf { it.isJsonPrimitive }?.asInt
        if (int(live, "liveClassType") == 1 && expected != 1) call.fail(406, "This class runs on Agora")
        setMember(live, "attendees", userId, true)
        Reply.message("You joined ${text(live, "title")}")
    },

    // The courses recommended to buy with a course, under one heading; {} when the user has them all.
    Route("GET", "v2/course/recommended/courses") { call ->
        val userId = sessionUser(call.session())
        val courseId = call.query("courseId")?.toIntOrNull()
        val course = courseId?.let { store.find("courses", it) }
            ?: return@Route Reply.ok(JsonObject().apply {
                add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", "No course found with id ${call.query("courseId")}") }) })
            })
        val list = JsonArray()
        ints(course, "recommendedCourseIds").mapNotNull { store.find("courses", it) }
            .filter { int(it, "status", 1) == 1 && !owns(store, userId, int(it, "id")) }
            .forEach { list.add(courseItem(store, it, userId)) }
        Reply.ok(JsonObject().apply {
            add("data", JsonObject().apply { if (list.size() > 0) add("Buy with ${text(course, "name")}", list) })
        })
    },

    // The payment gateways the organisation takes payments through.
    Route("GET", "v2/course/payment/gateways") { call ->
        call.session()
        val gateways = JsonArray()
        store.all("paymentGateways").filter { int(it, "isActive", 1) == 1 }.forEach { g ->
            gateways.add(JsonObject().apply { add("code", g.get("code")); add("name", g.get("name")) })
        }
        Reply.data(JsonObject().apply { add("gateways", gateways) })
    },

    // A cart for the listed courses, priced with the claimed coupon when isCouponApplied; the amount the
    // app shows (currentAmount) must match. Answers the order and its gateway order.
    Route("POST", "v2/course/cart/addNew") { call ->
        val userId = sessionUser(call.session())
        Reply.data(cartData(createOrder(call, store, userId, call.bodyObject(), checkout = false)))
    },

    // The same cart for the checkout: the gateway (gatewayCode) and the buyer's state are checked and kept.
    Route("POST", "v2/course/order/create") { call ->
        val userId = sessionUser(call.session())
        Reply.data(cartData(createOrder(call, store, userId, call.bodyObject(), checkout = true)))
    },

    // The order's payment request, signed for the gateway. The body names the order (paymentType "orderId").
    Route("POST", "v2/course/cart/signedPayload") { call ->
        val userId = sessionUser(call.session())
        val body = call.bodyObject()
        val order = orderFor(call, store, userId, bodyText(body, "orderId"))
        if (text(order, "status") != "CREATED") call.fail(406, "This order is already paid")
        val payload = JsonObject().apply {
            add("orderId", order.get("orderId"))
            add("gatewayOrderId", order.get("gatewayOrderId"))
            add("amount", order.get("amount"))
            add("courseIds", order.get("courseIds"))
        }.toString()
        Reply.data(JsonObject().apply {
            add("orderId", order.get("orderId"))
            add("gatewayOrderId", order.get("gatewayOrderId"))
            add("amount", order.get("amount"))
            addProperty("payload", payload)
            addProperty("signature", sign(payload))
        })
    },

    // Subscribes a cart. A cart of courses (courseList, no payment yet) becomes an order: a free one is
    // confirmed at once, one with an amount due waits for its payment (status PAYMENT_PENDING).
    // Otherwise it confirms an order (orderId), or buys one course directly (courseId), once it is
    // paid: an amount due needs a matching totalAmount and a paymentTransactionId the gateway reports
    // paid for it (each taken once). The user then owns the courses and a claimed coupon counts as
    // redeemed.
    Route("POST", "v2/course/cart/subscribe") { call ->
        val userId = sessionUser(call.session())
        val body = call.bodyObject()
        val orderId = bodyText(body, "orderId")?.takeIf { it.isNotEmpty() }
        val pending = body.get("courseList")?.isJsonArray == true && bodyText(body, "paymentTransactionId").isNullOrEmpty()
        val order = orderId?.let { orderFor(call, store, userId, it) }
            ?: if (pending) createOrder(call, store, userId, body, checkout = false) else directOrder(call, store, userId, body)
        val courseIds = ints(order, "courseIds")
        if (text(order, "status") == "PAID") call.fail(406, "This order is already paid")
        if (pending && long(order, "amount") > 0) {
            return@Route Reply.ok(JsonObject().apply {
                addProperty("status", "PAYMENT_PENDING")
                add("data", JsonObject().apply {
                    add("orderId", order.get("orderId"))
                    addProperty("showMessage", 0)
                })
            })
        }
        if (courseIds.all { owns(store, userId, it) }) {
            return@Route Reply.ok(JsonObject().apply {
                addProperty("status", "ALREADY_PURCHASED")
                add("data", JsonObject().apply {
                    add("orderId", order.get("orderId"))
                    addProperty("showMessage", 1)
                    addProperty("messageText", "You already have this course")
                })
            })
        }
        val amount = long(order, "amount")
        val transactionId = bodyText(body, "paymentTransactionId")
        if (amount > 0) {
            if (body.get("totalAmount")?.takeIf { it.isJsonPrimitive }?.asLong != amount) call.fail(406, "The amount paid does not match the order")
            if (!PaymentGateway.takePaid(transactionId, amount)) call.fail(406, "This order has not been paid")
        }
        confirmOrder(store, order, transactionId)
        body.get("state")?.takeIf { !it.isJsonNull }?.let { order.add("state", it) }
        body.get("installmentId")?.let { order.add("installmentId", it) }
        body.get("installmentNumbers")?.let { order.add("installmentNumbers", it) }
        Reply.ok(JsonObject().apply {
            addProperty("status", "SUCCESS")
            add("data", JsonObject().apply {
                add("orderId", order.get("orderId"))
                addProperty("showMessage", 0)
            })
        })
    },

    // The course's tabs in order: its own, else the ones every course has (courseId null).
    Route("GET", "v2/course/courseTabList/{courseId}") { call ->
        call.session()
        val courseId = call.path("courseId").toIntOrNull() ?: call.fail(400, "courseId must be a number")
        courseFor(call, store, courseId)
        val own = store.all("courseTabs").filter { int(it, "courseId") == courseId }
        val tabs = own.ifEmpty { store.all("courseTabs").filter { RecordStore.textOf(it, "courseId") == null } }
        val list = JsonArray()
        tabs.sortedBy { int(it, "order") }.forEach { t ->
            list.add(JsonObject().apply {
                add("key", t.get("key"))
                add("name", t.get("name"))
                addProperty("order", int(t, "order"))
                addProperty("isVisible", int(t, "isVisible", 1))
            })
        }
        Reply.data(list)
    },

    // The owner deletes a course nobody has bought.
    Route("DELETE", "v2/course/delete/{courseId}") { call ->
        val userId = sessionUser(call.session())
        val course = ownedCourse(call, store, userId, call.path("courseId").toIntOrNull() ?: call.fail(400, "courseId must be a number"))
        val id = int(course, "id")
        if (store.all("users").any { id in ints(it, "courseIds") }) call.fail(406, "Students have bought this course; it cannot be deleted")
        store.remove("courses", id)
        Reply.message("${text(course, "name")} was deleted")
    },

    // The owner publishes (status 1) or unpublishes (0) a course. Publishing asks the app to open its
    // share prompt (isOpenModal).
    Route("PUT", "v2/course/status") { call ->
        val userId = sessionUser(call.session())
        val body = call.bodyObject()
        val course = ownedCourse(call, store, userId, bodyInt(call, body, "courseId"))
        val status = bodyInt(call, body, "status")
        if (status != 0 && status != 1) call.fail(406, "status must be 0 or 1")
        if (status == 1 && payable(course) < 0) call.fail(406, "The discount is larger than the price")
        course.addProperty("status", status)
        Reply.ok(JsonObject().apply {
            addProperty("message", if (status == 1) "${text(course, "name")} is published" else "${text(course, "name")} is unpublished")
            if (status == 1) add("publishUnpublishModel", JsonObject().apply { addProperty("isOpenModal", true) })
        })
    },

    // The owner marks a published course as featured (status 1) or not (0).
    Route("POST", "v2/course/feature/status/update") { call ->
        val userId = sessionUser(call.session())
        val body = call.bodyObject()
        val course = ownedCourse(call, store, userId, bodyInt(call, body, "courseId"))
        val status = bodyInt(call, body, "status")
        if (status == 1 && int(course, "status", 1) != 1) call.fail(406, "Publish the course before featuring it")
        course.addProperty("isFeatured", if (status == 1) 1 else 0)
        Reply.message(if (status == 1) "${text(course, "name")} is featured" else "${text(course, "name")} is no longer featured")
    },

    // The owner sets which of the course's plans is the active one.
    Route("POST", "v2/course/installment/delete") { call ->
        val userId = sessionUser(call.session())
        val body = call.bodyObject()
        val course = ownedCourse(call, store, userId, bodyInt(call, body, "courseId"))
        val planId = bodyInt(call, body, "activeInstallmentId")
        if (objects(course, "plans").none { int(it, "id") == planId }) call.fail(406, "The course has no plan $planId")
        course.addProperty("activeInstallmentId", planId)
        Reply.message("The active plan of ${text(course, "name")} was updated")
    },

    // The owner sets what resellers of the course may do: {key: 1|0}.
    Route("PUT", "v2/course/shared/permissions/{courseId}") { call ->
        val userId = sessionUser(call.session())
        val course = ownedCourse(call, store, userId, call.path("courseId").toIntOrNull() ?: call.fail(400, "courseId must be a number"))
        val permissions = course.get("sharedPermissions")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        for ((key, value) in call.bodyObject().entrySet()) {
            val status = value.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
            if (status != 0 && status != 1) call.fail(406, "Permission $key must be 0 or 1")
            permissions.addProperty(key, status)
        }
        course.add("sharedPermissions", permissions)
        Reply.message("Permissions of ${text(course, "name")} were updated")
    },

    // The owner edits a course: name, description, price, discount, handlingFactor, gstOptionId,
    // categoryId and its plans (at most one promoted).
    Route("PUT", "v2/course/edit") { call ->
        val userId = sessionUser(call.session())
        val body = call.bodyObject()
        val course = ownedCourse(call, store, userId, bodyInt(call, body, "courseId"))
        body.get("plans")?.let { plans ->
            if (!plans.isJsonArray) call.fail(406, "plans must be a list")
            val list = plans.asJsonArray.map { it.takeIf { p -> p.isJsonObject }?.asJsonObject ?: call.fail(406, "Each plan must be an object") }
            if (list.count { int(it, "isPromoted") == 1 } > 1) call.fail(406, "Only one plan can be promoted")
            list.forEach { p ->
                if (text(p, "title").isBlank()) call.fail(406, "Every plan needs a title")
                if (double(p, "price") < 0 || double(p, "discount") < 0) call.fail(406, "Plan prices cannot be negative")
            }
            if (list.map { int(it, "id") }.toSet().size != list.size) call.fail(406, "Two plans have the same id")
        }
        body.get("gstOptionId")?.takeIf { !it.isJsonNull }?.let { id ->
            if (store.find("gstOptions", id.asString) == null) call.fail(406, "Unknown GST option ${id.asString}")
        }
        for (field in listOf("name", "description", "price", "discount", "handlingFactor", "gstOptionId", "categoryId", "plans")) {
            body.get(field)?.let { course.add(field, it.deepCopy()) }
        }
        if (payable(course) < 0) call.fail(406, "The discount is larger than the price")
        Reply.message("${text(course, "name")} was updated")
    },

    // The GST rates a tutor can charge on courses.
    Route("GET", "v2/course/config/get") { call ->
        call.session()
        val options = JsonArray()
        store.all("gstOptions").forEach { options.add(it.deepCopy()) }
        Reply.data(JsonObject().apply { add("gstOptionValue", options) })
    },

    // The coupon queries of the course overview, checkout and bundle screens; other GraphQL goes on.
    Route("POST", GRAPH_API) { call ->
        val query = call.graphQuery()
        val op = when {
            query.contains("optimumCoupon(") -> "optimum"
            query.contains("redeem(courseIds:") -> "redeem"
            query.contains("reverse(reason:") -> "reverse"
            query.contains("coursePrice(") && query.contains("tutor {") -> "tutorCoupons"
            query.contains("coursePrice(") -> "price"
            query.contains("inVisibleCouponCount") && query.contains("coupons(limit:") -> "studentCoupons"
            else -> call.pass()
        }
        val session = call.graphSession() ?: return@Route couponError("Your session has ended. Please sign in again")
        val userId = sessionUser(session)
        val variables = call.graphVariables()
        when (op) {
            "optimum" -> optimumCoupon(store, userId, variables)
            "redeem" -> redeemCoupon(store, userId, variables)
            "reverse" -> reverseCoupon(store, userId, variables)
            "tutorCoupons" -> tutorCoupons(call, store, userId, variables)
            "price" -> coursePrice(call, store, userId, variables)
            else -> studentCoupons(call, store, userId, variables)
        }
    },
)

// region courses

private fun courseFor(call: Call, store: RecordStore, courseId: Int): JsonObject =
    store.find("courses", courseId) ?: call.fail(406, "No course found with id $courseId")

private fun ownedCourse(call: Call, store: RecordStore, userId: Int, courseId: Int): JsonObject {
    val course = courseFor(call, store, courseId)
    if (int(course, "ownerId") != userId) call.fail(403, "Only the course's owner can change it")
    return course
}

private fun owns(store: RecordStore, userId: Int, courseId: Int): Boolean =
    store.find("users", userId)?.let { courseId in ints(it, "courseIds") } == true

/** What a buyer pays for the course, in paise. */
internal fun payable(course: JsonObject): Long = long(course, "price") - long(course, "discount")

private fun courseItem(store: RecordStore, course: JsonObject, userId: Int): JsonObject = JsonObject().apply {
    val id = int(course, "id")
    addProperty("id", id)
    add("name", course.get("name"))
    addProperty("price", long(course, "price"))
    addProperty("totalPayableAmount", payable(course))
    addProperty("isPurchased", if (owns(store, userId, id)) 1 else 0)
    addProperty("isOwn", if (int(course, "ownerId") == userId) 1 else 0)
    addProperty("isReselling", if (userId in ints(course, "resellerIds")) 1 else 0)
}

private fun overview(store: RecordStore, course: JsonObject, userId: Int): JsonObject = JsonObject().apply {
    val id = int(course, "id")
    addProperty("id", id)
    add("name", course.get("name"))
    add("description", course.get("description"))
    addProperty("price", long(course, "price"))
    addProperty("discount", long(course, "discount"))
    addProperty("totalPayableAmount", payable(course))
    addProperty("isPurchased", if (owns(store, userId, id)) 1 else 0)
    addProperty("isOwn", if (int(course, "ownerId") == userId) 1 else 0)
    addProperty("status", int(course, "status", 1))
    addProperty("isFeatured", int(course, "isFeatured"))
    addProperty("isLiked", if (userId in ints(course, "likedBy")) 1 else 0)
    addProperty("likes", ints(course, "likedBy").size)
    addProperty("handlingFactor", double(course, "handlingFactor"))
    add("plans", course.get("plans")?.deepCopy() ?: JsonArray())
}

private fun sortCourses(call: Call, store: RecordStore, courses: List<JsonObject>, sortId: Int?): List<JsonObject> {
    val option = sortId?.let { store.find("storeSortOptions", it) ?: call.fail(406, "Unknown sort option $it") }
        ?: return courses.sortedByDescending { int(it, "id") }
    val field = text(option, "field")
    val sorted = if (field == "name") courses.sortedBy { text(it, "name").lowercase() }
    else courses.sortedBy { if (field == "price") payable(it).toDouble() else double(it, field) }
    return if (text(option, "order") == "desc") sorted.reversed() else sorted
}

/** {id, name} of the records of [collection] with [ids], in their order. */
private fun options(store: RecordStore, collection: String, ids: List<Int>): JsonArray = nameList(ids.mapNotNull { store.find(collection, it) })

private fun idList(raw: String?): Set<String>? =
    raw?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.toSet()?.takeIf { it.isNotEmpty() }

private fun liveFor(call: Call, store: RecordStore, userId: Int, sessionId: String): JsonObject {
    val live = store.find("courseLiveClasses", sessionId) ?: call.fail(406, "No live class found with id $sessionId")
    val courseId = int(live, "courseId")
    if (!owns(store, userId, courseId) && int(store.find("courses", courseId) ?: JsonObject(), "ownerId") != userId) {
        call.fail(406, "Buy this course to join its live classes")
    }
    return live
}

// endregion

// region cart and orders

/** Prices the body's courses (and claimed coupon) and keeps the order; the checkout also keeps gateway and state. */
private fun createOrder(call: Call, store: RecordStore, userId: Int, body: JsonObject, checkout: Boolean): JsonObject {
    val list = body.get("courseList")?.takeIf { it.isJsonArray }?.asJsonArray ?: call.fail(406, "courseList is required")
    val courseIds = list.map { it.takeIf { e -> e.isJsonPrimitive && e.asJsonPrimitive.isNumber }?.asInt ?: call.fail(406, "courseList holds course ids") }
    if (courseIds.isEmpty()) call.fail(406, "The cart is empty")
    val courses = courseIds.map { courseFor(call, store, it) }
    courses.forEach { if (int(it, "status", 1) != 1) call.fail(406, "${text(it, "name")} is not for sale") }
    if (courseIds.all { owns(store, userId, it) }) call.fail(406, "You already have this course")
    var amount = courses.sumOf { payable(it) }
    var redemptionId: String? = null
    var couponCode: String? = null
    if (int(body, "isCouponApplied") == 1) {
        val redeem = bodyText(body, "redemptionId")?.let { store.find("couponRedeems", it) }
            ?.takeIf { int(it, "userId") == userId && text(it, "state") == "CLAIMED" }
            ?: call.fail(406, "The coupon is no longer applied; apply it again")
        val coupon = store.findBy("coupons", "code", text(redeem, "couponCode")) ?: call.fail(406, "The coupon no longer exists")
        amount -= discountOn(coupon, amount)
        redemptionId = text(redeem, "id")
        couponCode = text(coupon, "code")
    }
    body.get("currentAmount")?.takeIf { !it.isJsonNull }?.asLong?.let { shown ->
        if (shown != amount) call.fail(406, "The price has changed. Please refresh the course")
    }
    val order = JsonObject().apply {
        addProperty("userId", userId)
        add("courseIds", JsonArray().apply { courseIds.forEach { add(it) } })
        addProperty("amount", amount)
        addProperty("redemptionId", redemptionId)
        addProperty("couponCode", couponCode)
        addProperty("status", "CREATED")
        body.get("installmentId")?.let { add("installmentId", it) }
        body.get("installmentNumbers")?.let { add("installmentNumbers", it) }
        body.get("deliveryAddressId")?.let { add("deliveryAddressId", it) }
    }
    if (checkout) {
        val gateway = bodyText(body, "gatewayCode")
        if (gateway != null && store.all("paymentGateways").none { text(it, "code") == gateway && int(it, "isActive", 1) == 1 }) {
            call.fail(406, "Payments through $gateway are not available")
        }
        val state = bodyText(body, "state")
        if (state != null && store.findBy("states", "key", state) == null) call.fail(406, "Unknown state $state")
        order.addProperty("gatewayCode", gateway)
        order.addProperty("state", state)
    }
    store.add("orders", order)
    order.addProperty("orderId", "order_${text(order, "id")}")
    order.addProperty("gatewayOrderId", "gw_order_${text(order, "id")}")
    return order
}

private fun cartData(order: JsonObject): JsonObject = JsonObject().apply {
    add("orderId", order.get("orderId"))
    add("gatewayOrderId", order.get("gatewayOrderId"))
    addProperty("gatewayTimeout", GATEWAY_TIMEOUT)
    add("amount", order.get("amount"))
}

private fun orderFor(call: Call, store: RecordStore, userId: Int, orderId: String?): JsonObject {
    val order = orderId?.let { store.findBy("orders", "orderId", it) } ?: call.fail(406, "No order found with id $orderId")
    if (int(order, "userId") != userId) call.fail(403, "This order belongs to someone else")
    return order
}

/** The paid order's courses become its user's, and its claimed coupon counts as redeemed. */
internal fun confirmOrder(store: RecordStore, order: JsonObject, transactionId: String?) {
    val userId = int(order, "userId")
    order.addProperty("status", "PAID")
    order.addProperty("paymentTransactionId", transactionId)
    val user = store.find("users", userId) ?: store.add("users", JsonObject().apply { addProperty("id", userId) })
    val owned = user.get("courseIds")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()
    ints(order, "courseIds").filter { !owns(store, userId, it) }.forEach { owned.add(it) }
    user.add("courseIds", owned)
    text(order, "redemptionId").takeIf { it.isNotEmpty() }?.let { id ->
        store.find("couponRedeems", id)?.takeIf { text(it, "state") == "CLAIMED" }?.addProperty("state", "REDEEMED")
    }
}

/** A one-course order for a direct purchase ({courseId, paymentTransactionId, totalAmount}). */
private fun directOrder(call: Call, store: RecordStore, userId: Int, body: JsonObject): JsonObject {
    val course = courseFor(call, store, bodyInt(call, body, "courseId"))
    if (int(course, "status", 1) != 1) call.fail(406, "${text(course, "name")} is not for sale")
    val order = store.add("orders", JsonObject().apply {
        addProperty("userId", userId)
        add("courseIds", JsonArray().apply { add(int(course, "id")) })
        addProperty("amount", payable(course))
        addProperty("status", "CREATED")
    })
    order.addProperty("orderId", "order_${text(order, "id")}")
    return order
}

private fun sign(payload: String): String =
    MessageDigest.getInstance("SHA-256").digest((payload + PAYLOAD_SECRET).toByteArray()).joinToString("") { "%02x".format(it) }

// endregion

// region coupons (GraphQL)

/** A refused coupon call, with the message under both names the app reads. */
private fun couponError(message: String): Reply = Reply(200, JsonObject().apply {
    add("errors", JsonArray().apply {
        add(JsonObject().apply {
            addProperty("message", message)
            addProperty("errorMessage", message)
        })
    })
    add("data", JsonNull.INSTANCE)
})

/** The course ids of the variables: courseIds (a list) or courseId. */
private fun variableCourseIds(variables: JsonObject): List<Int> {
    val list = variables.get("courseIds")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asString.toIntOrNull() }
    return list ?: listOfNotNull(variables.get("courseId")?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull())
}

private fun appliesTo(coupon: JsonObject, courseIds: List<Int>): Boolean =
    bool(coupon, "isApplicableToAllCourses") || courseIds.any { it in ints(coupon, "courseIds") }

/** Why the coupon cannot be used by the user now, or null when it can; the claims [replaced] are not counted. */
internal fun unusable(store: RecordStore, coupon: JsonObject, userId: Int, replaced: List<JsonObject> = emptyList()): String? {
    val now = Instant.now()
    if (int(coupon, "isActive", 1) != 1) return "This coupon is not active"
    instant(coupon, "startDateTime")?.let { if (now.isBefore(it)) return "This coupon is not valid yet" }
    instant(coupon, "endDateTime")?.let { if (now.isAfter(it)) return "This coupon has expired" }
    val redeems = store.all("couponRedeems").filter { text(it, "couponCode") == text(coupon, "code") && text(it, "state") != "REVERSED" && it !in replaced }
    if (coupon.has("totalLimit") && redeems.size >= int(coupon, "totalLimit")) return "This coupon has been used up"
    if (coupon.has("userLimit") && redeems.count { int(it, "userId") == userId } >= int(coupon, "userLimit")) return "You have already used this coupon"
    return null
}

/** What the coupon takes off an amount (paise): a percentage up to maxAmount, or a flat amount; never more than the amount. */
internal fun discountOn(coupon: JsonObject, amount: Long): Long {
    val off = if (text(coupon, "discountType") == "PERCENTAGE") {
        val percent = amount * long(coupon, "amount") / 100
        if (coupon.has("maxAmount")) minOf(percent, long(coupon, "maxAmount")) else percent
    } else long(coupon, "amount")
    return off.coerceIn(0, amount)
}

private fun couponJson(coupon: JsonObject, redeemId: String?): JsonObject = JsonObject().apply {
    add("id", coupon.get("id"))
    add("code", coupon.get("code"))
    add("name", coupon.get("name"))
    addProperty("amount", long(coupon, "amount"))
    add("discountType", coupon.get("discountType"))
    addProperty("isApplied", redeemId != null)
    if (redeemId != null) addProperty("redeemId", redeemId)
}

private fun claimed(store: RecordStore, userId: Int, courseIds: List<Int>): JsonObject? =
    store.all("couponRedeems").firstOrNull { r ->
        int(r, "userId") == userId && text(r, "state") == "CLAIMED" && ints(r, "courseIds").any { it in courseIds }
    }

/** The courses' price with the coupon the user has claimed on them. */
private fun coursePrice(call: Call, store: RecordStore, userId: Int, variables: JsonObject): Reply {
    val courseIds = variableCourseIds(variables)
    if (courseIds.isEmpty()) return couponError("No course given")
    val courses = courseIds.map { store.find("courses", it) ?: return couponError("No course found with id $it") }
    val price = courses.sumOf { payable(it) }
    val redeem = claimed(store, userId, courseIds)
    val coupon = redeem?.let { store.findBy("coupons", "code", text(it, "couponCode")) }
    val discount = coupon?.let { discountOn(it, price) } ?: 0L
    return graphData(JsonObject().apply {
        add("couponsList", JsonArray().apply { coupon?.let { add(couponJson(it, text(redeem, "id"))) } })
        addProperty("totalCount", if (coupon != null) 1 else 0)
        addProperty("price", price)
        addProperty("discount", discount)
        addProperty("finalAmount", price - discount)
        redeem?.let { addProperty("redeemId", text(it, "id")) }
    })
}

/** The tutor's coupons for the course, paged by limit/offset. */
private fun tutorCoupons(call: Call, store: RecordStore, userId: Int, variables: JsonObject): Reply {
    val courseIds = variableCourseIds(variables)
    val coupons = store.all("coupons").filter { int(it, "createdBy") == userId && appliesTo(it, courseIds) }
    val price = courseIds.mapNotNull { store.find("courses", it) }.sumOf { payable(it) }
    return couponPage(coupons, variables, price, null)
}

/** The coupons a student can see for the course, paged by limit/offset, with the one they claimed marked. */
private fun studentCoupons(call: Call, store: RecordStore, userId: Int, variables: JsonObject): Reply {
    val courseIds = variableCourseIds(variables)
    val redeem = claimed(store, userId, courseIds)
    val coupons = store.all("coupons").filter {
        int(it, "isVisible", 1) == 1 && appliesTo(it, courseIds) && (unusable(store, it, userId) == null || text(it, "code") == redeem?.let { r -> text(r, "couponCode") })
    }
    val price = courseIds.mapNotNull { store.find("courses", it) }.sumOf { payable(it) }
    return couponPage(coupons, variables, price, redeem)
}

private fun couponPage(coupons: List<JsonObject>, variables: JsonObject, price: Long, redeem: JsonObject?): Reply {
    val offset = variables.get("offset")?.takeIf { it.isJsonPrimitive }?.asInt
    val limit = variables.get("limit")?.takeIf { it.isJsonPrimitive }?.asInt
    val list = JsonArray()
    coupons.pageByOffset(offset, limit).forEach { c ->
        list.add(couponJson(c, redeem?.takeIf { text(it, "couponCode") == text(c, "code") }?.let { text(it, "id") }))
    }
    return graphData(JsonObject().apply {
        add("couponsList", list)
        addProperty("totalCount", coupons.size)
        addProperty("price", price)
        redeem?.let { addProperty("redeemId", text(it, "id")) }
    })
}

/** The usable coupon that takes the most off the student's courses. */
private fun optimumCoupon(store: RecordStore, userId: Int, variables: JsonObject): Reply {
    val courseIds = variableCourseIds(variables)
    val price = courseIds.mapNotNull { store.find("courses", it) }.sumOf { payable(it) }
    val best = store.all("coupons").filter { appliesTo(it, courseIds) && unusable(store, it, userId) == null }
        .maxByOrNull { discountOn(it, price) } ?: return graphData(null)
    return graphData(JsonObject().apply {
        add("optimumCoupon", JsonObject().apply {
            add("coupon", JsonObject().apply { add("code", best.get("code")); add("name", best.get("name")) })
            addProperty("maxDiscount", discountOn(best, price))
            addProperty("hasCoupon", true)
        })
    })
}

/** Claims the coupon for the course (replacing the claim in redeemId, if any, and the user's on the course; a refused claim replaces none). */
private fun redeemCoupon(store: RecordStore, userId: Int, variables: JsonObject): Reply {
    val code = variables.get("code")?.takeIf { it.isJsonPrimitive }?.asString?.trim()
    if (code.isNullOrEmpty()) return couponError("Enter a coupon code")
    val courseIds = variableCourseIds(variables)
    val course = courseIds.firstOrNull()?.let { store.find("courses", it) } ?: return couponError("No course given")
    val coupon = store.all("coupons").firstOrNull { text(it, "code").equals(code, ignoreCase = true) }
        ?: return couponError("$code is not a valid coupon")
    if (!appliesTo(coupon, courseIds)) return couponError("$code cannot be used on ${text(course, "name")}")
    val replaced = listOfNotNull(variables.get("redeemId")?.takeIf { it.isJsonPrimitive }?.asString?.let { old ->
        store.find("couponRedeems", old)?.takeIf { int(it, "userId") == userId && text(it, "state") == "CLAIMED" }
    }, claimed(store, userId, courseIds))
    unusable(store, coupon, userId, replaced)?.let { return couponError(it) }
    if (discountOn(coupon, payable(course)) <= 0) return couponError("$code takes nothing off ${text(course, "name")}")
    replaced.forEach { it.addProperty("state", "REVERSED") }
    val redeem = store.add("couponRedeems", JsonObject().apply {
        addProperty("id", newRedeemId(store))
        add("couponCode", coupon.get("code"))
        addProperty("userId", userId)
        add("courseIds", JsonArray().apply { courseIds.forEach { add(it) } })
        addProperty("state", "CLAIMED")
    })
    return graphData(JsonObject().apply { addProperty("id", text(redeem, "id")) })
}

/** The first free coupon redeem id: "rdm_1", "rdm_2", ... */
internal fun newRedeemId(store: RecordStore) = generateSequence(1) { it + 1 }.map { "rdm_$it" }.first { store.find("couponRedeems", it) == null }

/** Undoes the user's claim redemptionId on the coupon code. */
private fun reverseCoupon(store: RecordStore, userId: Int, variables: JsonObject): Reply {
    val id = variables.get("redemptionId")?.takeIf { it.isJsonPrimitive }?.asString ?: return couponError("No redemption given")
    val redeem = store.find("couponRedeems", id)?.takeIf { int(it, "userId") == userId }
        ?: return couponError("No redemption found with id $id")
    val code = variables.get("code")?.takeIf { it.isJsonPrimitive }?.asString
    if (code != null && !text(redeem, "couponCode").equals(code, ignoreCase = true)) return couponError("$id is not a redemption of $code")
    if (text(redeem, "state") != "CLAIMED") return couponError("This coupon can no longer be removed")
    redeem.addProperty("state", "REVERSED")
    return graphData(JsonObject().apply { addProperty("id", id); addProperty("state", "REVERSED") })
}

// endregion

// region record helpers

private fun sessionUser(session: JsonObject): Int = int(session, "userId")

private fun text(record: JsonObject, field: String): String = RecordStore.textOf(record, field) ?: ""

private fun int(record: JsonObject, field: String, default: Int = 0): Int =
    record.get(field)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt ?: default

private fun long(record: JsonObject, field: String): Long =
    record.get(field)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asLong ?: 0L

private fun double(record: JsonObject, field: String): Double =
    record.get(field)?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asDouble ?: 0.0

private fun bool(record: JsonObject, field: String): Boolean =
    record.get(field)?.takeIf { it.isJsonPrimitive }?.let { it.asJsonPrimitive.isBoolean && it.asBoolean || it.asString == "1" } == true

private fun ints(record: JsonObject, field: String): List<Int> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull() } ?: emptyList()

private fun texts(record: JsonObject, field: String): List<String> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString } ?: emptyList()

private fun objects(record: JsonObject, field: String): List<JsonObject> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonObject }?.asJsonObject } ?: emptyList()

private fun instant(record: JsonObject, field: String): Instant? =
    RecordStore.textOf(record, field)?.let { runCatching { Instant.parse(it) }.getOrNull() }

/** Adds [userId] to (or takes it out of) the record's id list [field]. */
private fun setMember(record: JsonObject, field: String, userId: Int, member: Boolean) {
    val ids = ints(record, field).toMutableList()
    ids.remove(userId)
    if (member) ids.add(userId)
    record.add(field, JsonArray().apply { ids.forEach { add(it) } })
}

private fun bodyInt(call: Call, body: JsonObject, field: String): Int =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull() ?: call.fail(406, "$field is required")

private fun bodyText(body: JsonObject, field: String): String? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString

// endregion
