// Stand-in for the app's backend: Zoom classes (records/zoom.json shows the shapes). The batches and
// courses a tutor can start a class for, the tokens of the tutor's Zoom account for the code Zoom's
// authorisation page hands back, and class sessions started and ended.
//
// Collections: `zoomAuthCodes` {code, userId, used} (the codes Zoom's authorisation page handed out;
// each works once, for its user), `zoomAccounts` {userId, accessToken, refreshToken} (made when a code
// is exchanged), `zoomSessions` {id, userId, entityType 2 courses|3 batches, entityIds, meetingId,
// zakToken, password, status live|ended, createdAt, endedAt}; shared: `sessions`, `batches`
// {id, batchName, ownerId, coownerIds, isArchive}, `courses` {id, name, ownerId}.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.security.SecureRandom
import java.util.UUID

/** The most batches or courses one class is for. */
private const val ZOOM_MAX_ENTITIES = 10
private const val ENTITY_COURSES = 2
private const val ENTITY_BATCHES = 3
private const val SORT_BY_NAME = 1

private val zoomRandom = SecureRandom()

fun zoomRoutes(store: RecordStore): List<Route> = listOf(

    // The tutor's batches (owned or co-owned, not archived), name containing search; sortOrder 1 = by
    // name. {data: {count, zoomBatchModel: [{batchId, batchName, isSelected}]}}
    Route("GET", "v3/batches/getLiveSessionBatches") { call ->
        val userId = zoomUserId(call)
        val batches = sortedByName(call, zoomBatches(store, userId).search(call.query("search"), "batchName"), "batchName")
        val page = JsonArray()
        call.paged(batches).forEach { batch ->
            page.add(JsonObject().apply {
                add("batchId", batch.get("id"))
                addProperty("batchName", RecordStore.textOf(batch, "batchName"))
                addProperty("isSelected", 0)
            })
        }
        Reply.data(JsonObject().apply {
            addProperty("count", batches.size)
            add("zoomBatchModel", page)
        })
    },

    // The tutor's courses, name containing search; the selectedCourses ("[4,9]") come first, ticked,
    // whatever the search; sortOrder 1 = the rest by name. {data: {count, liveCourseListModel:
    // [{courseId, courseName, isSelected}]}}
    Route("GET", "v2/courses/list") { call ->
        val userId = zoomUserId(call)
        val mine = zoomCourses(store, userId)
        val selected = zoomIdList(call, call.query("selectedCourses"))
        val pinned = selected.mapNotNull { id -> mine.firstOrNull { RecordStore.textOf(it, "id") == id.toString() } }
        val rest = sortedByName(call, mine.filter { it !in pinned }.search(call.query("search"), "name"), "name")
        val courses = pinned + rest
        val page = JsonArray()
        call.paged(courses).forEach { course ->
            page.add(JsonObject().apply {
                add("courseId", course.get("id"))
                addProperty("courseName", RecordStore.textOf(course, "name"))
                addProperty("isSelected", if (course in pinned) 1 else 0)
            })
        }
        Reply.data(JsonObject().apply {
            addProperty("count", courses.size)
            add("liveCourseListModel", page)
        })
    },

    // Exchanges a code of Zoom's authorisation page for the account's tokens. {data: {accessToken, refreshToken}}
    Route("GET", "v3/zoom/getTokens") { call ->
        val userId = zoomUserId(call)
        val code = call.query("code")?.takeIf { it.isNotBlank() } ?: call.fail(406, "The Zoom authorisation code is missing")
        val grant = store.findBy("zoomAuthCodes", "code", code)
        if (grant == null || RecordStore.textOf(grant, "userId") != userId.toString()) call.fail(406, "This Zoom authorisation code is not valid")
        if (RecordStore.textOf(grant, "used") == "1") call.fail(406, "This Zoom authorisation code was already used")
        grant.addProperty("used", 1)
        val account = store.findBy("zoomAccounts", "userId", userId) ?: store.add("zoomAccounts", JsonObject().apply { addProperty("userId", userId) })
        account.addProperty("accessToken", "zat-" + UUID.randomUUID())
        account.addProperty("refreshToken", "zrt-" + UUID.randomUUID())
        Reply.data(JsonObject().apply {
            add("accessToken", account.get("accessToken"))
            add("refreshToken", account.get("refreshToken"))
        })
    },

    // Body {entityType 2|3, entityIds [..]}; headers zAccessToken, zRefreshToken. A stale access
    // token is renewed with the refresh token. {data: {sessionId, meetingId, zakToken, password,
    // zAccessToken, zRefreshToken}}
    Route("POST", "v3/zoom/createSession") { call ->
        val userId = zoomUserId(call)
        val account = zoomAccount(call, store, userId)
        val body = call.bodyObject()
        val type = body.get("entityType")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
        if (type != ENTITY_BATCHES && type != ENTITY_COURSES) call.fail(406, "entityType must be $ENTITY_COURSES (courses) or $ENTITY_BATCHES (batches)")
        val what = if (type == ENTITY_BATCHES) "batch" else "course"
        val whats = if (type == ENTITY_BATCHES) "batches" else "courses"
        val ids = body.get("entityIds")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.map { it.takeIf { e -> e.isJsonPrimitive && e.asJsonPrimitive.isNumber }?.asInt ?: call.fail(406, "entityIds must be ids") }
            ?.distinct() ?: emptyList()
        if (ids.isEmpty()) call.fail(406, "Pick at least one $what for the class")
        if (ids.size > ZOOM_MAX_ENTITIES) call.fail(406, "A class is for at most $ZOOM_MAX_ENTITIES $whats")
        val allowed = if (type == ENTITY_BATCHES) zoomBatches(store, userId) else zoomCourses(store, userId)
        for (id in ids) {
            if (allowed.none { RecordStore.textOf(it, "id") == id.toString() }) call.fail(406, "You cannot start a class for $what $id")
        }
        val session = store.add("zoomSessions", JsonObject().apply {
            addProperty("userId", userId)
            addProperty("entityType", type)
            add("entityIds", JsonArray().apply { ids.forEach { add(it) } })
            // A 10-digit meeting number.
            addProperty("meetingId", (1_000_000_000L + (zoomRandom.nextDouble() * 9_000_000_000L).toLong()).toString())
            addProperty("zakToken", "zak-" + UUID.randomUUID())
            addProperty("password", (100000 + zoomRandom.nextInt(900000)).toString())
            addProperty("status", "live")
            addProperty("createdAt", System.currentTimeMillis())
        })
        Reply.data(zoomSessionJson(session, account))
    },

    // Body {sessionId}; headers zAccessToken, zRefreshToken. Ends the tutor's live class session.
    Route("POST", "v3/zoom/endSession") { call ->
        val userId = zoomUserId(call)
        val account = zoomAccount(call, store, userId)
        val body = call.bodyObject()
        val id = body.get("sessionId")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
            ?: call.fail(406, "sessionId is required")
        val session = store.find("zoomSessions", id)
        if (session == null || RecordStore.textOf(session, "userId") != userId.toString()) call.fail(406, "There is no class session $id")
        if (RecordStore.textOf(session, "status") == "ended") call.fail(406, "The class session $id has already ended")
        session.addProperty("status", "ended")
        session.addProperty("endedAt", System.currentTimeMillis())
        Reply.data(zoomSessionJson(session, account))
    },
)

private fun zoomUserId(call: Call): Int =
    RecordStore.textOf(call.session(), "userId")?.toIntOrNull() ?: call.fail(401, "Invalid session")

/** Batches the user owns or co-owns, not archived, in stored order. */
private fun zoomBatches(store: RecordStore, userId: Int): List<JsonObject> = store.all("batches").filter { batch ->
    RecordStore.textOf(batch, "isArchive") != "1" &&
        (RecordStore.textOf(batch, "ownerId") == userId.toString() ||
            batch.get("coownerIds")?.takeIf { it.isJsonArray }?.asJsonArray?.any { it.asString == userId.toString() } == true)
}

/** Courses the user owns, and the organisation's courses that name no owner. */
private fun zoomCourses(store: RecordStore, userId: Int): List<JsonObject> = store.all("courses").filter { course ->
    RecordStore.textOf(course, "ownerId").let { it == null || it == userId.toString() }
}

private fun sortedByName(call: Call, records: List<JsonObject>, field: String): List<JsonObject> =
    if (call.queryInt("sortOrder") == SORT_BY_NAME) records.sortedBy { RecordStore.textOf(it, field)?.lowercase() ?: "" } else records

/** "[4, 9]" → [4, 9]; absent or empty → none. */
private fun zoomIdList(call: Call, text: String?): List<Int> {
    val raw = text?.trim()?.removePrefix("[")?.removeSuffix("]")?.trim()
    if (raw.isNullOrEmpty()) return emptyList()
    return raw.split(',').map { it.trim().toIntOrNull() ?: call.fail(406, "selectedCourses must be a list of course ids") }.distinct()
}

/**
 * The user's Zoom account, checked against the zAccessToken / zRefreshToken headers: the access token
 * as issued, or else the refresh token, which renews the access token. 406 when neither fits.
 */
private fun zoomAccount(call: Call, store: RecordStore, userId: Int): JsonObject {
    val account = store.findBy("zoomAccounts", "userId", userId) ?: call.fail(406, "Zoom is not connected to this account")
    val access = call.header("zAccessToken")
    val refresh = call.header("zRefreshToken")
    if (!access.isNullOrEmpty() && access == RecordStore.textOf(account, "accessToken")) return account
    if (!refresh.isNullOrEmpty() && refresh == RecordStore.textOf(account, "refreshToken")) {
        account.addProperty("accessToken", "zat-" + UUID.randomUUID())
        return account
    }
    call.fail(406, "The Zoom connection has expired: set up Zoom again")
}

private fun zoomSessionJson(session: JsonObject, account: JsonObject) = JsonObject().apply {
    add("sessionId", session.get("id"))
    add("meetingId", session.get("meetingId"))
    add("zakToken", session.get("zakToken"))
    add("password", session.get("password"))
    add("zAccessToken", account.get("accessToken"))
    add("zRefreshToken", account.get("refreshToken"))
}
