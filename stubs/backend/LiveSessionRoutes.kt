// Stand-in for the app's backend: the live sessions a tutor creates for courses (create, edit, move
// and tell the students, the ones not started yet, one session, the one that runs, remove and delete)
// and who such a session can be assigned to (records/live_sessions.json shows the shapes).
//
// Collections: `liveClassSessions` {id, title, courseIds, createdBy, userId, jwtToken, recurringDays,
// duration (minutes), sessionType, isAr, durationLarm, isNotif, isEnableWaiting, assigneeId?, batchType?,
// entityName, stackType, liveClassType (1 = Agora), startTime ("yyyy-MM-ddTHH:mm:ssZ", null until
// scheduled), status scheduled|live|ended}, `liveAssignees` {id, courseId, name, batchType},
// `liveSessionNotices` (what telling the students of a new time sent: {sessionId, startTime, sentBy,
// receiverIds}). Courses and users are the shared `courses` (ownerId; none = anyone's) and `users`
// (students' bought `courseIds`) collections. Sessions carry `userId` and `type` tutor|student.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/** The live-class entity type of a course. */
private const val ENTITY_COURSE = 2
private const val MINUTES_PER_DAY = 24 * 60
private val START_TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'")

fun liveSessionRoutes(store: RecordStore): List<Route> = listOf(

    // Who a session for the courses ("[1,2]") can be assigned to, paged by offset/limit.
    Route("GET", "v2/course/live/assignees") { call ->
        val session = tutorOf(call)
        val courseIds = idsOf(call, call.query("courseIds"))
        if (courseIds.isEmpty()) call.fail(406, "Select a course first")
        courseIds.forEach { courseFor(call, store, session, it) }
        val list = JsonArray()
        call.paged(store.all("liveAssignees").filter { int(it, "courseId") in courseIds }).forEach { a ->
            list.add(JsonObject().apply {
                add("id", a.get("id"))
                add("name", a.get("name"))
            })
        }
        Reply.data(list)
    },

    // Creates a scheduled (not yet timed) session for the body's courses.
    Route("POST", "v2/live/classes/createSession") { call ->
        val session = tutorOf(call)
        val body = call.bodyObject()
        val courseIds = body.get("courseIds")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asInt }.orEmpty()
        if (courseIds.isEmpty()) call.fail(406, "Select at least one course")
        courseIds.forEach { courseFor(call, store, session, it) }
        val record = JsonObject().apply {
            addProperty("createdBy", int(session, "userId"))
            add("courseIds", JsonArray().apply { courseIds.forEach { add(it) } })
            addProperty("userId", intOf(body, "userId") ?: int(session, "userId"))
            addProperty("jwtToken", intOf(body, "jwtToken"))
            addProperty("entityName", "course")
            addProperty("stackType", "antmedia")
            addProperty("liveClassType", 0)
            add("startTime", JsonNull.INSTANCE)
            addProperty("status", "scheduled")
        }
        setSessionFields(call, store, body, record, courseIds)
        store.add("liveClassSessions", record)
        Reply.ok(JsonObject().apply {
            addProperty("message", "${text(record, "title")} was created")
            add("sessionId", record.get("id"))
        })
    },

    // Edits a session that has not started: its course becomes the body's courseId; entityName and
    // stackType, when sent, must be the session's.
    Route("PATCH", "v2/live/classes/createSession") { call ->
        val session = tutorOf(call)
        val body = call.bodyObject()
        val record = ownSession(call, store, session, intOf(body, "sessionId") ?: call.fail(406, "sessionId is required"))
        textOf(body, "entityName")?.let { if (it != text(record, "entityName")) call.fail(406, "This is not a $it session") }
        textOf(body, "stackType")?.let { if (it != text(record, "stackType")) call.fail(406, "This session does not run on $it") }
        if (text(record, "status") != "scheduled") call.fail(406, "This session has already started")
        val courseId = intOf(body, "courseId") ?: call.fail(406, "courseId is required")
        courseFor(call, store, session, courseId)
        setSessionFields(call, store, body, record, listOf(courseId))
        record.add("courseIds", JsonArray().apply { add(courseId) })
        Reply.ok(JsonObject().apply {
            addProperty("message", "${text(record, "title")} was updated")
            add("sessionId", record.get("id"))
        })
    },

    // Moves a session that has not started: schedule (yyyy-MM-dd) keeps its time of day, scheduleTime
    // (minutes after midnight) keeps its date; isNotif 1 tells the students of its courses the new time.
    Route("PUT", "v2/live/schedule/update") { call ->
        val session = tutorOf(call)
        val body = call.bodyObject()
        val record = ownSession(call, store, session, intOf(body, "sessionId") ?: call.fail(406, "sessionId is required"))
        if (text(record, "status") != "scheduled") call.fail(406, "This session has already started")
        val current = textOrNull(record, "startTime")
        val date = textOf(body, "schedule")?.takeIf { it.isNotBlank() }?.let { dateOf(call, it) }
            ?: current?.let { dateOf(call, it.take(10)) }
            ?: call.fail(406, "Pick a date for the session")
        val minutes = intOf(body, "scheduleTime") ?: current?.let { it.substring(11, 13).toInt() * 60 + it.substring(14, 16).toInt() } ?: 0
        if (minutes !in 0 until MINUTES_PER_DAY) call.fail(406, "The time must be within the day")
        val startTime = date.atStartOfDay().plusMinutes(minutes.toLong()).format(START_TIME)
        record.addProperty("startTime", startTime)
        var message = "${text(record, "title")} now starts at $startTime"
        if (intOf(body, "isNotif") == 1) {
            val courseIds = ints(record, "courseIds")
            val receivers = store.all("users").filter { text(it, "type") == "student" && ints(it, "courseIds").any { c -> c in courseIds } }.mapNotNull { int(it, "id") }
            store.add("liveSessionNotices", JsonObject().apply {
                add("sessionId", record.get("id"))
                addProperty("startTime", startTime)
                addProperty("sentBy", int(session, "userId"))
                add("receiverIds", JsonArray().apply { receivers.forEach { add(it) } })
            })
            message += "; ${receivers.size} students were told"
        }
        Reply.ok(JsonObject().apply {
            addProperty("message", message)
            add("data", createData(store, record))
        })
    },

    // The caller's sessions not started yet, by start (untimed last); type 2 with entityId keeps a course's.
    Route("GET", "v2/live/classes/before") { call ->
        val session = tutorOf(call)
        val type = call.queryInt("type")
        val entityId = call.queryInt("entityId")
        if (type != null && type != ENTITY_COURSE) call.fail(406, "Unknown live class type $type")
        var sessions = store.all("liveClassSessions").filter { int(it, "createdBy") == int(session, "userId") && text(it, "status") == "scheduled" }
        if (entityId != null) sessions = sessions.filter { entityId in ints(it, "courseIds") }
        val list = JsonArray()
        sessions.sortedWith(compareBy(nullsLast()) { textOrNull(it, "startTime") }).forEach { list.add(sessionJson(it)) }
        Reply.ok(JsonObject().apply {
            addProperty("message", "${list.size()} sessions not started yet")
            add("sessions", list)
        })
    },

    // One of the caller's sessions; data null when there is no such session.
    Route("GET", "v2/live/classes/{sessionId}") { call ->
        val session = tutorOf(call)
        val record = store.find("liveClassSessions", call.path("sessionId")) ?: return@Route Reply.data(JsonNull.INSTANCE)
        if (int(record, "createdBy") != int(session, "userId")) call.fail(406, "This session is not yours")
        Reply.data(sessionJson(record))
    },

    // The caller's session while it runs (isAgora 1: only an Agora one); data null otherwise.
    Route("GET", "v2/live/get/existing/{sessionId}") { call ->
        val session = tutorOf(call)
        val record = ownSession(call, store, session, call.path("sessionId").toIntOrNull() ?: call.fail(400, "sessionId must be a number"))
        val agora = int(record, "liveClassType") == 1
        val running = text(record, "status") == "live" && (call.queryInt("isAgora") != 1 || agora)
        Reply.data(if (!running) JsonNull.INSTANCE else JsonObject().apply {
            add("sessionId", record.get("id"))
            add("title", record.get("title"))
        })
    },

    // Removes a created session; batch live sessions are answered by the batch routes first.
    Route("DELETE", "v2/live/classes/createSession/{sessionId}") { call ->
        val session = tutorOf(call)
        val record = ownSession(call, store, session, call.path("sessionId").toIntOrNull() ?: call.fail(400, "sessionId must be a number"))
        store.remove("liveClassSessions", record.get("id").asInt)
        Reply.message("${text(record, "title")} was removed")
    },

    // Deletes a session of the list; one that runs has to end first.
    Route("DELETE", "v2/live/classes/{id}") { call ->
        val session = tutorOf(call)
        val record = ownSession(call, store, session, call.path("id").toIntOrNull() ?: call.fail(400, "id must be a number"))
        if (text(record, "status") == "live") call.fail(406, "End ${text(record, "title")} before deleting it")
        store.remove("liveClassSessions", record.get("id").asInt)
        Reply.message("${text(record, "title")} was deleted")
    },
)

// region records

private fun text(record: JsonObject, field: String): String = RecordStore.textOf(record, field) ?: ""

private fun textOrNull(record: JsonObject, field: String): String? = RecordStore.textOf(record, field)

private fun int(record: JsonObject, field: String): Int? = RecordStore.textOf(record, field)?.toIntOrNull()

private fun intOf(body: JsonObject, field: String): Int? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()

private fun longOf(body: JsonObject, field: String): Long? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString?.toLongOrNull()

private fun textOf(body: JsonObject, field: String): String? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString

private fun ints(record: JsonObject, field: String): List<Int> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asInt } ?: emptyList()

private fun tutorOf(call: Call): JsonObject {
    val session = call.session()
    if (text(session, "type") != "tutor") call.fail(406, "Only tutors run live sessions")
    return session
}

/** "[1,2]" (or "1,2") as ids; anything else is a 400. */
private fun idsOf(call: Call, raw: String?): List<Int> {
    val value = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return emptyList()
    return try {
        if (value.startsWith("[")) JsonParser.parseString(value).asJsonArray.map { it.asInt }
        else value.split(',').map { it.trim().toInt() }
    } catch (e: RuntimeException) {
        call.fail(400, "courseIds must be a list of ids")
    }
}

/** The course, when the caller may run sessions for it (theirs, or a course nobody owns). */
private fun courseFor(call: Call, store: RecordStore, session: JsonObject, courseId: Int): JsonObject {
    val course = store.find("courses", courseId) ?: call.fail(406, "No course found with id $courseId")
    val owner = int(course, "ownerId")
    if (owner != null && owner != int(session, "userId")) call.fail(406, "${text(course, "name")} is not your course")
    return course
}

private fun ownSession(call: Call, store: RecordStore, session: JsonObject, sessionId: Int): JsonObject {
    val record = store.find("liveClassSessions", sessionId) ?: call.fail(406, "No live session found with id $sessionId")
    if (int(record, "createdBy") != int(session, "userId")) call.fail(406, "This session is not yours")
    return record
}

private fun dateOf(call: Call, value: String): LocalDate = try {
    LocalDate.parse(value)
} catch (e: DateTimeParseException) {
    call.fail(406, "The date must be yyyy-MM-dd")
}

/** The fields create and edit both take; the assignee, when sent, must belong to one of the courses. */
private fun setSessionFields(call: Call, store: RecordStore, body: JsonObject, record: JsonObject, courseIds: List<Int>) {
    val title = textOf(body, "title")?.trim()?.takeIf { it.isNotEmpty() } ?: call.fail(406, "Give the session a title")
    val duration = intOf(body, "duration") ?: call.fail(406, "duration is required")
    if (duration <= 0) call.fail(406, "The session must last at least a minute")
    record.addProperty("title", title)
    record.addProperty("duration", duration)
    record.addProperty("recurringDays", longOf(body, "recurringDays"))
    for (field in listOf("sessionType", "isAr", "durationLarm", "isNotif", "isEnableWaiting")) record.addProperty(field, intOf(body, field))
    val assigneeId = intOf(body, "assigneeId")
    if (assigneeId != null) {
        val assignee = store.find("liveAssignees", assigneeId)?.takeIf { int(it, "courseId") in courseIds }
            ?: call.fail(406, "This assignee is not in the selected courses")
        record.addProperty("assigneeId", assigneeId)
        record.addProperty("batchType", intOf(body, "batchType") ?: int(assignee, "batchType"))
    } else if (body.has("batchType")) {
        record.addProperty("batchType", intOf(body, "batchType"))
    }
}

private fun sessionJson(record: JsonObject) = JsonObject().apply {
    add("sessionId", record.get("id"))
    add("title", record.get("title"))
    add("startTime", record.get("startTime") ?: JsonNull.INSTANCE)
    add("duration", record.get("duration"))
    for (field in listOf("durationLarm", "isAr", "isNotif", "isEnableWaiting")) add(field, record.get(field))
}

private fun createData(store: RecordStore, record: JsonObject) = JsonObject().apply {
    add("title", record.get("title"))
    add("courseNames", JsonArray().apply {
        ints(record, "courseIds").forEach { id -> store.find("courses", id)?.let { add(text(it, "name")) } }
    })
    add("startTime", record.get("startTime"))
}

// endregion
