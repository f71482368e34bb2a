// Stand-in for the app's backend: free tests, batch homework, a batch's class timings, marketing
// posters, online-test instructions, and the live-session server's rooms (records/tests.json shows
// the shapes).
//
// Collections: `freeTests` {id, name, type: test|folder, parentId ("" = top level), ownerId, testURL,
// noOfAttempts (null/-1 = unlimited), epochStartTime?, epochEndTime?, sharedTestid, isRemoved,
// createdAt} (a listed test's whatsappShare and testPreview links are made from its testURL, and its
// testStats once it has opened),
// `freeTestAttempts` {sharedTestid, userId}, `importableTests` {id, name, type, parentId, ownerId,
// isDiyBatch}, `homeworks` {id, batchId, title, description, startDate, dueDate (epoch ms),
// attachments [{id, url, fileName}]}, `homeworkSubmissions` {homeworkId, studentId, attachments},
// `posterCategories` {id, name}, `posters` {id, categoryId, name, imageUrl}, `testInstructions`
// {testId, cmsAccessToken, title, instructions, duration, testUrl}, `liveCourses` {sessionId, course},
// `liveRooms` {sessionId, active, community, handRaiseEnabled, handRaiseLimit, participants
// [{connectionID, name, userId, studentMetaData {handraiseStatus}}], blocked [connectionID],
// poll? {id, question, optionList [{index, text}], endTime, resultShared}}, `pollAnswers` {sessionId,
// pollId, userId, index}. Uses the shared `sessions`, `users`, `batches`, `batchClasses` and `subjects`.
// The free-test service reads its token from `x-wl-access-token`, the test service from
// `x-cms-access-token`; everything else from `x-access-token`.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

fun testsRoutes(store: RecordStore): List<Route> = listOf(

    // ── free tests ──

    // A tutor's free tests and folders in a folder ("root" or "" = the top level), searched, sorted
    // (sortBy createdAt = newest first, name = by name) and paged.
    Route("GET", "tutor/api/v2/diy/shared-test/list/{folderId}") { call ->
        val session = call.session("x-wl-access-token")
        val items = folderItems(call, store, call.path("folderId"))
            .filter { int(it, "ownerId") == int(session, "userId") }
        freeTestPage(call, items, sorted = true)
    },

    // The top level when the app sends no folder id.
    Route("GET", "tutor/api/v2/diy/shared-test/list") { call ->
        val session = call.session("x-wl-access-token")
        freeTestPage(call, folderItems(call, store, "").filter { int(it, "ownerId") == int(session, "userId") }, sorted = true)
    },

    Route("GET", "student/api/v2/diy/sharedTest/listwithfolder") { call ->
        call.session("x-wl-access-token")
        freeTestPage(call, folderItems(call, store, ""), sorted = true)
    },

    // A student's view of a folder: every test and folder that is not removed.
    Route("GET", "student/api/v2/diy/sharedTest/listwithfolder/{folderId}") { call ->
        call.session("x-wl-access-token")
        freeTestPage(call, folderItems(call, store, call.path("folderId")), sorted = true)
    },

    // Changes a free test the tutor owns ({"isRemoved": true} removes it from every list), or shares
    // one of the tutor's importable tests as a new free test (in body parentFolderId, default the top
    // level) with the settings sent.
    Route("PATCH", "tutor/api/v2/diy/shared-test/update/{testId}") { call ->
        val session = call.session("x-wl-access-token")
        val test = store.find("freeTests", call.path("testId"))?.takeIf { text(it, "type") != "folder" }
            ?: shareImported(call, store, session)
        if (int(test, "ownerId") != int(session, "userId")) call.fail(406, "Only the tutor who shared this test can change it")
        for ((key, value) in call.bodyObject().entrySet()) {
            if (key != "id" && key != "ownerId") test.add(key, value)
        }
        Reply.message("Test updated")
    },

    // Renames the tutor's test folder: {"folderId", "name"}.
    Route("PATCH", "tutor/api/v2/diy/folder") { call ->
        val session = call.session("x-wl-access-token")
        val body = call.bodyObject()
        val folder = store.find("freeTests", RecordStore.textOf(body, "folderId") ?: call.fail(406, "folderId is required"))
            ?.takeIf { text(it, "type") == "folder" } ?: call.fail(406, "No such folder")
        if (int(folder, "ownerId") != int(session, "userId")) call.fail(406, "Only the tutor who made this folder can rename it")
        val name = RecordStore.textOf(body, "name")?.trim()?.takeIf { it.isNotEmpty() } ?: call.fail(406, "The folder needs a name")
        folder.addProperty("name", name)
        Reply.message("Folder renamed")
    },

    // Deletes the tutor's folders {"folderIds": [..]} with everything inside them.
    Route("DELETE", "tutor/api/v2/diy/folder") { call ->
        val session = call.session("x-wl-access-token")
        val ids = call.bodyObject().get("folderIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }
            ?.takeIf { it.isNotEmpty() } ?: call.fail(406, "folderIds must name at least one folder")
        for (id in ids) {
            val folder = store.find("freeTests", id)?.takeIf { text(it, "type") == "folder" } ?: call.fail(406, "No such folder $id")
            if (int(folder, "ownerId") != int(session, "userId")) call.fail(406, "Only the tutor who made this folder can delete it")
        }
        val doomed = ids.toMutableSet()
        var level: Collection<String> = ids
        while (level.isNotEmpty()) {
            level = store.all("freeTests").filter { text(it, "parentId") in level }.map { text(it, "id") }.filter { doomed.add(it) }
        }
        doomed.forEach { store.remove("freeTests", it) }
        Reply.message(if (ids.size == 1) "Folder deleted" else "${ids.size} folders deleted")
    },

    // A student opens a shared test: counted as an attempt while attempts and the time window allow.
    Route("GET", "student/api/v2/diy/shared-test/appear/{sharedTestid}") { call ->
        val session = call.session("x-wl-access-token")
        val sharedTestId = call.path("sharedTestid")
        val test = store.findBy("freeTests", "sharedTestid", sharedTestId)?.takeIf { !isRemoved(it) }
            ?: call.fail(406, "This test is no longer shared")
        val now = System.currentTimeMillis()
        long(test, "epochStartTime")?.let { if (now < it) call.fail(406, "This test has not started yet") }
        long(test, "epochEndTime")?.let { if (now > it) call.fail(406, "This test has ended") }
        val userId = int(session, "userId")
        val used = store.all("freeTestAttempts").count { text(it, "sharedTestid") == sharedTestId && int(it, "userId") == userId }
        val allowed = int(test, "noOfAttempts")
        if (allowed != null && allowed != -1 && used >= allowed) call.fail(406, "You have used all your attempts for this test")
        store.add("freeTestAttempts", JsonObject().apply {
            addProperty("sharedTestid", sharedTestId)
            addProperty("userId", userId)
        })
        Reply.ok(JsonObject().apply { add("testLink", JsonObject().apply { add("url", test.get("testURL")) }) })
    },

    // Tests of a folder the tutor can share as free tests.
    Route("GET", "tutor/api/v2/diy/shared-test/shareable-list/{parentFolderId}") { call ->
        val session = call.session("x-wl-access-token")
        importPage(call, store, session, call.path("parentFolderId"), diyBatch = false)
    },

    // The top level of both import lists when the app sends no folder id.
    Route("GET", "tutor/api/v2/diy/shared-test/shareable-list") { call ->
        val session = call.session("x-wl-access-token")
        importPage(call, store, session, "", diyBatch = false)
    },

    Route("GET", "tutor/api/v2/folder/diy/childrens") { call ->
        val session = call.session("x-wl-access-token")
        importPage(call, store, session, "", diyBatch = call.queryInt("isDiyBatch") == 1)
    },

    // Tests of a DIY batch folder (isDiyBatch=1) the tutor can share as free tests.
    Route("GET", "tutor/api/v2/folder/diy/childrens/{folderId}") { call ->
        val session = call.session("x-wl-access-token")
        importPage(call, store, session, call.path("folderId"), diyBatch = call.queryInt("isDiyBatch") == 1)
    },

    // ── homework ──

    // A batch's homework as its tutor sees it, grouped by category (ongoing, upcoming, past).
    Route("GET", "v3/{batchId}/homeworks") { call ->
        val session = call.session()
        val batch = batch(call, store, call.path("batchId"))
        if (int(session, "userId") !in facultyIds(batch)) call.fail(406, "You do not teach this batch")
        homeworkPage(call, store, batch)
    },

    // A tutor of the batch sets homework: {topic, notes, startDate, submissionDate (epoch ms), allSelected,
    // selectedStudents, unselectedStudents, ...}: for all the batch but the unselected, or for the selected only.
    Route("POST", "v3/{batchId}/homework") { call ->
        val session = call.session()
        val batch = batch(call, store, call.path("batchId"))
        if (int(session, "userId") !in facultyIds(batch)) call.fail(406, "You do not teach this batch")
        val body = call.bodyObject()
        val topic = RecordStore.textOf(body, "topic")?.trim()?.takeIf { it.isNotEmpty() } ?: call.fail(406, "The homework needs a topic")
        val id = (store.all("homeworks").mapNotNull { int(it, "id") }.maxOrNull() ?: 0) + 1
        store.add("homeworks", JsonObject().apply {
            addProperty("id", id)
            add("batchId", batch.get("id"))
            addProperty("title", topic)
            add("description", body.get("notes"))
            add("startDate", body.get("startDate")?.takeIf { (long(body, "startDate") ?: -1L) > 0 })
            add("dueDate", body.get("submissionDate"))
            add("attachments", body.get("attachments")?.takeIf { it.isJsonArray } ?: JsonArray())
            add("allSelected", body.get("allSelected"))
            add("selectedStudents", body.get("selectedStudents")?.takeIf { it.isJsonArray })
            add("unselectedStudents", body.get("unselectedStudents")?.takeIf { it.isJsonArray })
        })
        Reply.ok(JsonObject().apply { addProperty("message", "Homework created"); add("data", JsonObject().apply { addProperty("id", id) }) })
    },

    // A homework as a tutor of its batch sees it, in the form's terms.
    Route("GET", "v3/homework/{homeworkId}") { call ->
        val session = call.session()
        val homework = homework(call, store)
        val batch = batch(call, store, text(homework, "batchId"))
        if (int(session, "userId") !in facultyIds(batch)) call.fail(406, "You do not teach this batch")
        Reply.data(JsonObject().apply {
            add("id", homework.get("id"))
            add("topic", homework.get("title"))
            add("notes", homework.get("description"))
            add("startDate", homework.get("startDate"))
            add("submissionDate", homework.get("dueDate"))
            add("attachments", homework.get("attachments")?.deepCopy() ?: JsonArray())
            addProperty("totalStudentsInBatch", studentIds(batch).size)
            listOf("allSelected", "selectedStudents", "unselectedStudents").forEach { add(it, homework.get(it)?.deepCopy()) }
        })
    },

    // A batch's homework as one of its students sees it: what is set for them.
    Route("GET", "v3/student/homeworks/{batchId}") { call ->
        val session = call.session()
        val batch = batch(call, store, call.path("batchId"))
        val studentId = call.queryInt("studentId")?.takeIf { it in studentIds(batch) } ?: int(session, "userId")
        if (studentId !in studentIds(batch)) call.fail(406, "You are not in this batch")
        homeworkPage(call, store, batch) { isSetFor(it, studentId) }
    },

    // A homework with the files the student handed in.
    Route("GET", "v3/student/homework/{homeworkId}") { call ->
        val session = call.session()
        val homework = homework(call, store)
        val studentId = int(session, "userId")
        val submission = submission(store, homework, studentId)
        Reply.data(JsonObject().apply {
            add("id", homework.get("id"))
            add("title", homework.get("title"))
            add("description", homework.get("description"))
            add("dueDate", homework.get("dueDate"))
            add("attachments", homework.get("attachments")?.deepCopy() ?: JsonArray())
            add("submittedAttachments", submission?.get("attachments")?.deepCopy() ?: JsonArray())
        })
    },

    // Hands files in: {"attachments": [{attachment, filename}]}.
    Route("POST", "v3/student/homework/addattachment/{assignmentId}") { call ->
        val session = call.session()
        val homework = homework(call, store, "assignmentId")
        val added = attachments(call, call.bodyObject())
        if (added.size() == 0) call.fail(406, "Add at least one file")
        val submission = submission(store, homework, int(session, "userId")) ?: store.add("homeworkSubmissions", JsonObject().apply {
            add("homeworkId", homework.get("id"))
            addProperty("studentId", int(session, "userId"))
            add("attachments", JsonArray())
        })
        numbered(store, submission.getAsJsonArray("attachments"), added)
        Reply.message("Homework submitted")
    },

    // Hands a homework in again: {"attachments": [...], "attachmentIdsDel": [ids]}.
    Route("POST", "v3/student/homework/resubmit/{assignmentId}") { call ->
        val session = call.session()
        val homework = homework(call, store, "assignmentId")
        val body = call.bodyObject()
        val submission = submission(store, homework, int(session, "userId")) ?: call.fail(406, "Nothing was handed in for this homework yet")
        val removed = body.get("attachmentIdsDel")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }?.toSet() ?: emptySet()
        val kept = JsonArray()
        submission.getAsJsonArray("attachments").filter { RecordStore.textOf(it.asJsonObject, "id") !in removed }.forEach { kept.add(it) }
        numbered(store, kept, attachments(call, body))
        submission.add("attachments", kept)
        Reply.message("Homework submitted again")
    },

    // ── class timings ──

    // A batch's classes on a weekday (1 = Sunday), with their faculty's names; a weekly class is named by its subject.
    Route("GET", "v2/batch/class") { call ->
        val day = call.queryInt("day") ?: call.pass()
        if (day !in 1..7) call.fail(406, "day must be 1 (Sunday) to 7 (Saturday)")
        call.session()
        val batchId = call.queryInt("batchId") ?: call.fail(406, "batchId is required")
        batch(call, store, batchId.toString())
        val timings = JsonArray()
        store.all("batchClasses").filter { int(it, "batchId") == batchId && int(it, "day") == day }
            .sortedBy { text(it, "start") }
            .forEach { c ->
                timings.add(c.deepCopy().apply {
                    store.find("users", int(c, "facultyId") ?: -1)?.let { add("facultyName", it.get("name")) }
                    if (!has("className")) store.find("subjects", int(c, "subjectId") ?: -1)?.let { add("className", it.get("name")) }
                })
            }
        Reply.data(JsonObject().apply { add("timings", timings) })
    },

    // Deletes a class: its faculty or the batch's owner may.
    Route("DELETE", "v2/batch/class/{classId}") { call ->
        val session = call.session()
        val c = store.find("batchClasses", call.path("classId")) ?: call.fail(406, "No such class")
        val batch = batch(call, store, text(c, "batchId"))
        val userId = int(session, "userId")
        if (userId != int(c, "facultyId") && userId != int(batch, "ownerId")) call.fail(406, "Only the class's faculty can delete it")
        store.remove("batchClasses", call.path("classId"))
        Reply.message("Class deleted")
    },

    // ── marketing posters ──

    Route("GET", "v3/posterTemplateCategories") { call ->
        call.session()
        val tags = JsonArray()
        store.all("posterCategories").forEach { tags.add(JsonObject().apply { add("id", it.get("id")); add("name", it.get("name")) }) }
        Reply.ok(JsonObject().apply { add("marketingFilterTags", tags) })
    },

    Route("GET", "v3/marketingCollateral") { call ->
        call.session()
        val categoryId = call.query("categoryId") ?: call.fail(406, "categoryId is required")
        if (store.find("posterCategories", categoryId) == null) call.fail(406, "No such category")
        val posters = JsonArray()
        call.paged(store.all("posters").filterBy("categoryId", categoryId)).forEach { posters.add(it.deepCopy()) }
        Reply.data(posters)
    },

    // ── online tests (the test service) ──

    Route("GET", "test/{testId}/instructions") { call ->
        val token = call.header("x-cms-access-token")?.takeIf { it.isNotEmpty() } ?: call.fail(401, "Missing test access token")
        val test = store.findBy("testInstructions", "testId", call.path("testId")) ?: call.fail(406, "No such test")
        if (text(test, "cmsAccessToken") != token) call.fail(401, "This token does not open this test")
        Reply.data(JsonObject().apply {
            listOf("title", "instructions", "duration", "testUrl").forEach { field -> test.get(field)?.let { add(field, it) } }
        })
    },

    // ── live sessions ──

    Route("GET", "v2/course/student/courseDetail/{sessionId}") { call ->
        call.session()
        val course = store.findBy("liveCourses", "sessionId", call.path("sessionId")) ?: call.fail(406, "This session offers no course")
        Reply.data(JsonObject().apply { add("course", course.get("course")?.deepCopy()) })
    },

    // The room: participants, who is blocked, and the running poll with its votes (results only
    // once shared, or to the tutor).
    Route("GET", "v3/live/session/{sessionId}/room") { call ->
        val session = call.session()
        roomReply(store, room(call, store), session)
    },

    // A student answers the running poll once: {"pollId", "index"}.
    Route("POST", "v3/live/session/{sessionId}/poll/answer") { call ->
        val session = call.session()
        val room = room(call, store)
        val poll = room.get("poll")?.takeIf { it.isJsonObject }?.asJsonObject ?: call.fail(406, "No poll is running")
        val body = call.bodyObject()
        if (RecordStore.textOf(body, "pollId") != text(poll, "id")) call.fail(406, "This poll has closed")
        long(poll, "endTime")?.let { if (System.currentTimeMillis() > it) call.fail(406, "Time is over for this poll") }
        val index = RecordStore.textOf(body, "index")
        if (options(poll).none { RecordStore.textOf(it, "index") == index }) call.fail(406, "No such option")
        val userId = int(session, "userId")
        val answered = store.all("pollAnswers").any { text(it, "sessionId") == text(room, "sessionId") && text(it, "pollId") == text(poll, "id") && int(it, "userId") == userId }
        if (answered) call.fail(406, "You have already answered this poll")
        store.add("pollAnswers", JsonObject().apply {
            add("sessionId", room.get("sessionId"))
            add("pollId", poll.get("id"))
            addProperty("userId", userId)
            addProperty("index", index)
        })
        roomReply(store, room, session)
    },

    // The tutor blocks or unblocks a participant: {"connectionId", "blocked"}.
    Route("PATCH", "v3/live/session/{sessionId}/blocked") { call ->
        val session = call.session()
        if (text(session, "type") != "tutor") call.fail(406, "Only the tutor can block participants")
        val room = room(call, store)
        val body = call.bodyObject()
        val connectionId = RecordStore.textOf(body, "connectionId") ?: call.fail(406, "connectionId is required")
        val blocked = body.get("blocked")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: call.fail(406, "blocked is required")
        val list = (room.get("blocked")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString } ?: emptyList()).toMutableList()
        list.remove(connectionId)
        if (blocked) list.add(connectionId)
        room.add("blocked", JsonArray().apply { list.forEach { add(it) } })
        roomReply(store, room, session)
    },
)

// region free tests

private fun isRemoved(record: JsonObject): Boolean = record.get("isRemoved")?.takeIf { it.isJsonPrimitive }?.asString.let { it == "true" || it == "1" }

/** The not-removed items of a folder; "root" or "" is the top level, any other id must be a folder. */
private fun folderItems(call: Call, store: RecordStore, folderId: String): List<JsonObject> {
    val parent = if (folderId == "root") "" else folderId
    if (parent.isNotEmpty() && store.find("freeTests", parent)?.takeIf { text(it, "type") == "folder" } == null) call.fail(406, "No such folder")
    return store.all("freeTests").filter { text(it, "parentId") == parent && !isRemoved(it) }
}

/** {"responseData": {"testFolderList": [page], "total"}}: searched by name, sorted, paged; a test's category is computed. */
private fun freeTestPage(call: Call, items: List<JsonObject>, sorted: Boolean): Reply {
    var found = items.search(call.query("search"), "name")
    if (sorted) found = when (call.query("sortBy")) {
        "name" -> found.sortedBy { text(it, "name").lowercase() }
        else -> found.sortedByDescending { long(it, "createdAt") ?: 0L }
    }
    val now = System.currentTimeMillis()
    val list = JsonArray()
    call.paged(found).forEach { record ->
        list.add(record.deepCopy().apply {
            if (text(record, "type") != "folder") addProperty("testCategory", when {
                (long(record, "epochStartTime") ?: 0L) > now -> "UpComing"
                (long(record, "epochEndTime") ?: Long.MAX_VALUE) < now -> "Past"
                else -> "OnGoing"
            })
            RecordStore.textOf(record, "testURL")?.let { addLinks(this, it, (long(record, "epochStartTime") ?: 0L) <= now) }
        })
    }
    return Reply.ok(JsonObject().apply {
        add("responseData", JsonObject().apply {
            add("testFolderList", list)
            addProperty("total", found.size)
        })
    })
}

/** A test's links, made from its page: sharing it on WhatsApp, its preview, and its stats once it has opened. */
private fun addLinks(item: JsonObject, url: String, opened: Boolean) {
    item.add("whatsappShare", link("https://wa.me/?text=$url"))
    item.add("testPreview", link(url))
    if (opened) item.add("testStats", link("$url/stats"))
}

private fun link(screen: String) = JsonObject().apply { add("deeplink", JsonObject().apply { addProperty("screen", screen) }) }

/** A new free test made from the tutor's importable test named by the path, shared under a new sharedTestid. */
private fun shareImported(call: Call, store: RecordStore, session: JsonObject): JsonObject {
    val source = store.find("importableTests", call.path("testId"))?.takeIf { text(it, "type") != "folder" }
        ?: call.fail(406, "No such test")
    if (int(source, "ownerId") != int(session, "userId")) call.fail(406, "Only the tutor who owns this test can share it")
    val parentId = RecordStore.textOf(call.bodyObject(), "parentFolderId")?.takeIf { it != "root" } ?: ""
    if (parentId.isNotEmpty() && store.find("freeTests", parentId)?.takeIf { text(it, "type") == "folder" } == null) call.fail(406, "No such folder")
    val number = store.all("freeTests").size + 1
    return store.add("freeTests", JsonObject().apply {
        addProperty("id", "t-" + text(source, "id") + "-" + number)
        add("name", source.get("name"))
        addProperty("type", "test")
        addProperty("parentId", parentId)
        add("ownerId", source.get("ownerId"))
        addProperty("sharedTestid", "st-" + text(source, "id") + "-" + number)
        addProperty("testURL", "https://tests.example.org/free/" + text(source, "id") + "-" + number)
        addProperty("isRemoved", false)
        addProperty("createdAt", System.currentTimeMillis())
    })
}

private fun importPage(call: Call, store: RecordStore, session: JsonObject, parentFolderId: String, diyBatch: Boolean): Reply {
    val parent = if (parentFolderId == "root") "" else parentFolderId
    val items = store.all("importableTests").filter {
        text(it, "parentId") == parent && int(it, "ownerId") == int(session, "userId") && (int(it, "isDiyBatch") == 1) == diyBatch
    }
    return freeTestPage(call, items, sorted = false)
}

// endregion

// region homework

private fun batch(call: Call, store: RecordStore, batchId: String): JsonObject =
    store.find("batches", batchId) ?: call.fail(406, "No such batch")

private fun studentIds(batch: JsonObject): List<Int> =
    batch.get("students")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { e ->
        if (e.isJsonObject) RecordStore.textOf(e.asJsonObject, "id")?.toIntOrNull() else e.asString.toIntOrNull()
    } ?: emptyList()

private fun facultyIds(batch: JsonObject): List<Int> =
    listOfNotNull(int(batch, "ownerId")) + (batch.get("coownerIds")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asInt } ?: emptyList())

private val HOMEWORK_ORDER = listOf("ongoing", "upcoming", "past")

/** {"data": {"homework": [page], "totalStudentsInBatch"}}: those [shown], searched by title, grouped by category, paged. */
private fun homeworkPage(call: Call, store: RecordStore, batch: JsonObject, shown: (JsonObject) -> Boolean = { true }): Reply {
    val now = System.currentTimeMillis()
    val rows = store.all("homeworks").filterBy("batchId", text(batch, "id")).filter(shown).map { record ->
        record.deepCopy().apply {
            addProperty("category", when {
                (long(record, "startDate") ?: 0L) > now -> "upcoming"
                (long(record, "dueDate") ?: Long.MAX_VALUE) < now -> "past"
                else -> "ongoing"
            })
            remove("attachments")
        }
    }.search(call.query("search"), "title")
        .sortedWith(compareBy<JsonObject>({ HOMEWORK_ORDER.indexOf(text(it, "category")) }, { long(it, "dueDate") ?: Long.MAX_VALUE }))
    val homework = JsonArray()
    call.paged(rows).forEach { homework.add(it) }
    return Reply.data(JsonObject().apply {
        add("homework", homework)
        addProperty("totalStudentsInBatch", studentIds(batch).size)
    })
}

/** A homework without allSelected 0 is set for all the batch but its unselectedStudents; with it, for its selectedStudents. */
private fun isSetFor(homework: JsonObject, studentId: Int?): Boolean =
    if (int(homework, "allSelected") == 0) studentId in ints(homework, "selectedStudents") else studentId !in ints(homework, "unselectedStudents")

private fun homework(call: Call, store: RecordStore, param: String = "homeworkId"): JsonObject =
    store.find("homeworks", call.path(param)) ?: call.fail(406, "No such homework")

private fun submission(store: RecordStore, homework: JsonObject, studentId: Int?): JsonObject? =
    store.all("homeworkSubmissions").firstOrNull { text(it, "homeworkId") == text(homework, "id") && int(it, "studentId") == studentId }

/** The body's {attachment, filename} entries as {url, fileName}. */
private fun attachments(call: Call, body: JsonObject): JsonArray {
    val list = JsonArray()
    body.get("attachments")?.takeIf { it.isJsonArray }?.asJsonArray?.forEach { e ->
        val o = e.takeIf { it.isJsonObject }?.asJsonObject ?: call.fail(406, "Each attachment must be an object")
        val url = RecordStore.textOf(o, "attachment")?.takeIf { it.isNotBlank() } ?: call.fail(406, "Each attachment needs its file's URL")
        list.add(JsonObject().apply {
            addProperty("url", url)
            addProperty("fileName", RecordStore.textOf(o, "filename") ?: url.substringAfterLast('/'))
        })
    }
    return list
}

/** Adds [added] to [target], each with the next attachment id of all submissions. */
private fun numbered(store: RecordStore, target: JsonArray, added: JsonArray) {
    var next = store.all("homeworkSubmissions").flatMap { s -> s.getAsJsonArray("attachments")?.mapNotNull { RecordStore.textOf(it.asJsonObject, "id")?.toLongOrNull() } ?: emptyList() }
        .plus(target.mapNotNull { RecordStore.textOf(it.asJsonObject, "id")?.toLongOrNull() }).maxOrNull() ?: 0L
    added.forEach { target.add(it.asJsonObject.apply { addProperty("id", ++next) }) }
}

// endregion

// region live sessions

private fun room(call: Call, store: RecordStore): JsonObject =
    store.findBy("liveRooms", "sessionId", call.path("sessionId")) ?: call.fail(406, "No such live session")

private fun options(poll: JsonObject): List<JsonObject> =
    poll.get("optionList")?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()

/** {"data": room}: the poll's options carry their votes when its result is shared or the viewer is the tutor. */
private fun roomReply(store: RecordStore, room: JsonObject, session: JsonObject): Reply {
    val data = JsonObject()
    listOf("active", "community", "handRaiseEnabled", "handRaiseLimit").forEach { field -> room.get(field)?.let { data.add(field, it) } }
    data.add("participants", room.get("participants")?.deepCopy() ?: JsonArray())
    data.add("metaData", JsonObject().apply { add("blocked", room.get("blocked")?.deepCopy() ?: JsonArray()) })
    room.get("poll")?.takeIf { it.isJsonObject }?.asJsonObject?.let { poll ->
        val showVotes = poll.get("resultShared")?.asBoolean == true || text(session, "type") == "tutor"
        val answers = store.all("pollAnswers").filter { text(it, "sessionId") == text(room, "sessionId") && text(it, "pollId") == text(poll, "id") }
        data.add("poll", poll.deepCopy().apply {
            add("optionList", JsonArray().apply {
                options(poll).forEach { option ->
                    add(option.deepCopy().apply {
                        addProperty("votes", if (showVotes) answers.count { text(it, "index") == text(option, "index") } else 0)
                    })
                }
            })
        })
    }
    return Reply.data(data)
}

// endregion

// region records

private fun text(record: JsonObject, field: String): String = RecordStore.textOf(record, field) ?: ""

private fun int(record: JsonObject, field: String): Int? = RecordStore.textOf(record, field)?.toIntOrNull()

private fun long(record: JsonObject, field: String): Long? = RecordStore.textOf(record, field)?.toLongOrNull()

private fun ints(record: JsonObject, field: String): List<Int> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asInt } ?: emptyList()

// endregion
