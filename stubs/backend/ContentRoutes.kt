// Stand-in for the app's backend: course content (folders, videos, documents, tests), the taps and
// device downloads reported on it, partner-test access, course test results, the live-class folders
// across courses, the home cards' category and subject pickers (records/content.json shows the shapes).
//
// Collections: `courseContents` {id, courseId, folderId (null = top level), type (1 video, 2 document,
// 3 folder), name, description, url, videoType, duration, locked, isFree, testId?, typeOfTest?,
// totalAttempts? (-1 = no limit), ...: the app's ContentBaseModel fields}, `courseEvents` and `deviceDownloads` (what
// the app reports), `courseTestResults` {userId, courseId, testId, contentId, scoredMarks, totalMarks,
// correct, incorrect, unattempted, attemptsTaken}, `globalFolders` {id, name, courseId, parentFolderId},
// `interestCategories` / `interestSubjects` {id, name}, `userInterests` {userId, categoryId,
// subjectIds}, `offlineDownloadActivity` (what devices report). A user has bought the courses in the
// `users` record's `courseIds`; courses are the shared `courses` collection.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

private const val CONTENT_FOLDER = 3

fun contentRoutes(store: RecordStore): List<Route> = listOf(

    // One page of a course's content: the items of folderId (none = the top level), or, with search,
    // the course's items whose name contains it. freeContent=1 keeps the free items. Items of a
    // course the user has not bought (and that are not free) come locked. A test's attempts left and
    // marks are the signed-in user's, from their result in `courseTestResults`.
    Route("GET", "v2/course/content/get") { call ->
        val session = call.session()
        val courseId = call.queryInt("courseId")
        val folderId = call.queryInt("folderId")
        if (courseId == null && folderId == null) call.fail(406, "A course or a folder is required")
        val folder = folderId?.let {
            store.find("courseContents", it)?.takeIf { f -> num(f, "type") == CONTENT_FOLDER }
                ?: call.fail(406, "This folder does not exist")
        }
        val course = courseId ?: num(folder!!, "courseId")
        if (store.find("courses", course ?: -1) == null) call.fail(406, "This course is not available")
        val search = call.query("search")?.trim()?.takeIf { it.isNotEmpty() }
        var items = store.all("courseContents").filter { num(it, "courseId") == course }
        items = if (search != null) items.search(search, "name")
        else items.filter { num(it, "folderId") == folderId }
        if (call.queryInt("freeContent") == 1) items = items.filter { num(it, "isFree") == 1 }
        val bought = course in userCourses(store, session)
        val list = JsonArray()
        for (item in call.paged(items)) {
            val row = item.deepCopy()
            if (bought || num(item, "isFree") == 1) row.addProperty("locked", 0)
            RecordStore.textOf(item, "testId")?.let { testId ->
                val result = courseTestResult(store, num(session, "userId"), RecordStore.textOf(item, "courseId"), testId, RecordStore.textOf(item, "id"))
                val taken = result?.let { num(it, "attemptsTaken") } ?: 0
                val total = num(item, "totalAttempts") ?: -1
                row.addProperty("numberOfAttemptsRemaining", if (total < 0) total else (total - taken).coerceAtLeast(0))
                row.add("scoredMarks", result?.takeIf { taken > 0 }?.get("scoredMarks"))
            }
            list.add(row)
        }
        Reply.ok(JsonObject().apply { add("batchContentModel", JsonObject().apply { add("contentList", list) }) })
    },

    // A tap on an item: {folderId, contentId, contentType}.
    Route("POST", "v2/event/{courseId}") { call ->
        val session = call.session()
        val courseId = call.path("courseId").toIntOrNull() ?: call.fail(406, "Unknown course")
        if (store.find("courses", courseId) == null) call.fail(406, "This course is not available")
        val body = call.bodyObject()
        val contentId = bodyInt(body, "contentId") ?: call.fail(406, "contentId is required")
        if (store.find("courseContents", contentId) == null) call.fail(406, "This content does not exist")
        store.add("courseEvents", JsonObject().apply {
            add("userId", session.get("userId"))
            addProperty("courseId", courseId)
            addProperty("folderId", bodyInt(body, "folderId"))
            addProperty("contentId", contentId)
            addProperty("contentType", bodyInt(body, "contentType"))
        })
        Reply.message("Recorded")
    },

    // An item opened or downloaded on a device: {courseId, contentId, deviceName, contentType}.
    Route("POST", "v2/course/content/device/offline") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val contentId = bodyInt(body, "contentId") ?: call.fail(406, "contentId is required")
        val content = store.find("courseContents", contentId) ?: call.fail(406, "This content does not exist")
        val courseId = bodyInt(body, "courseId")
        if (courseId != null && num(content, "courseId") != courseId) call.fail(406, "This content is not in that course")
        store.add("deviceDownloads", JsonObject().apply {
            add("userId", session.get("userId"))
            addProperty("courseId", num(content, "courseId"))
            addProperty("contentId", contentId)
            addProperty("deviceName", body.get("deviceName")?.takeIf { it.isJsonPrimitive }?.asString)
            addProperty("contentType", bodyInt(body, "contentType"))
        })
        Reply.message("Recorded")
    },

    // Whether the user may open the partner test testId of a course they bought.
    Route("GET", "v2/course/tb/subscribed-test/tb-access") { call ->
        val session = call.session()
        val courseId = call.queryInt("courseId") ?: call.fail(406, "courseId is required")
        val testId = call.query("testId") ?: call.fail(406, "testId is required")
        val content = call.queryInt("contentId")?.let { store.find("courseContents", it) }
        if (content == null || num(content, "courseId") != courseId || RecordStore.textOf(content, "testId") != testId)
            call.fail(406, "This test is not in the course")
        if (courseId !in userCourses(store, session)) call.fail(406, "Buy the course to take this test")
        Reply.message("Access granted")
    },

    // The signed-in student's result in a course's test (or the student studentId's, for a tutor).
    Route("GET", "v2/course/content/testStats/{courseId}/{testId}/{contentId}") { call ->
        val session = call.session()
        val userId = call.queryInt("studentId") ?: num(session, "userId")
        val result = courseTestResult(store, userId, call.path("courseId"), call.path("testId"), call.path("contentId"))
            ?: call.fail(406, "No attempt of this test yet")
        Reply.data(result.deepCopy())
    },

    // The folders of the courses in courseIds (a JSON array) under parentFolderId (none or 0 = the
    // top level), with search, paged; folderCount is how many match in all.
    Route("GET", "v3/course/globalFolder/live/folder/list") { call ->
        call.session()
        val courseIds = parseIds(call, call.query("courseIds"))
        val parent = call.queryInt("parentFolderId")?.takeIf { it != 0 }
        val folders = store.all("globalFolders")
            .filter { num(it, "courseId") in courseIds && num(it, "parentFolderId") == parent }
            .search(call.query("search"), "name")
        val page = JsonArray()
        for (folder in call.paged(folders)) {
            page.add(folder.deepCopy().apply {
                addProperty("subFolderCount", store.all("globalFolders").count { num(it, "parentFolderId") == num(folder, "id") })
            })
        }
        Reply.data(JsonObject().apply {
            add("folderDetailsResult", page)
            addProperty("folderCount", folders.size)
        })
    },

    // The home card pickers: the categories, or the subjects with the ones the user chose before.
    Route("GET", "v2/home/cards/interests/categories") { call ->
        call.session()
        Reply.data(JsonObject().apply { add("categories", copies(store.all("interestCategories"))) })
    },

    Route("GET", "v2/home/cards/interests/subjects") { call ->
        val session = call.session()
        val chosen = store.findBy("userInterests", "userId", num(session, "userId") ?: -1)
        Reply.data(JsonObject().apply {
            add("subjects", copies(store.all("interestSubjects")))
            add("selectedSubjectIds", chosen?.get("subjectIds")?.deepCopy() ?: JsonArray())
        })
    },

    // Saves the user's category ({categoryId}) or subjects ({subjectIds: [..]}).
    Route("PUT", "v2/home/cards/interests") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val categoryId = bodyInt(body, "categoryId")
        val subjectIds = body.get("subjectIds")?.takeIf { it.isJsonArray }?.asJsonArray
        if (categoryId == null && subjectIds == null) call.fail(406, "Choose a category or subjects")
        if (categoryId != null && store.find("interestCategories", categoryId) == null) call.fail(406, "Unknown category")
        subjectIds?.forEach { id ->
            if (!id.isJsonPrimitive || store.find("interestSubjects", id.asString) == null) call.fail(406, "Unknown subject $id")
        }
        val userId = num(session, "userId") ?: call.fail(401, "No user")
        val record = store.findBy("userInterests", "userId", userId)
            ?: store.add("userInterests", JsonObject().apply { addProperty("userId", userId) })
        categoryId?.let { record.addProperty("categoryId", it) }
        subjectIds?.let { record.add("subjectIds", it.deepCopy()) }
        Reply.message("Your choice is saved")
    },

    // What a device keeps downloaded: {projectId, downloads: [{contentId, courseId, contentType, status}]}.
    Route("POST", "v2/course/content/download/activity/offline") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val downloads = body.get("downloads")?.takeIf { it.isJsonArray }?.asJsonArray ?: call.fail(406, "downloads is required")
        val userId = num(session, "userId")
        store.all("offlineDownloadActivity").filter { num(it, "userId") == userId }.forEach { store.remove("offlineDownloadActivity", it.get("id").asString) }
        store.add("offlineDownloadActivity", JsonObject().apply {
            addProperty("userId", userId)
            add("projectId", body.get("projectId"))
            add("downloads", downloads.deepCopy())
        })
        Reply.message("Synced " + downloads.size() + " downloads")
    },
)

/** The user's result in the test [testId] of the course, as its content item [contentId]. */
private fun courseTestResult(store: RecordStore, userId: Int?, courseId: String?, testId: String?, contentId: String?): JsonObject? =
    store.all("courseTestResults").firstOrNull {
        num(it, "userId") == userId && RecordStore.textOf(it, "courseId") == courseId &&
            RecordStore.textOf(it, "testId") == testId && RecordStore.textOf(it, "contentId") == contentId
    }

private fun num(record: JsonObject, field: String): Int? = RecordStore.textOf(record, field)?.toIntOrNull()

private fun bodyInt(body: JsonObject, field: String): Int? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asJsonPrimitive?.let { p -> if (p.isNumber) p.asInt else p.asString.toIntOrNull() }

private fun copies(records: List<JsonObject>) = JsonArray().apply { records.forEach { add(it.deepCopy()) } }

/** The courses the session's user has bought (the `users` record's courseIds). */
private fun userCourses(store: RecordStore, session: JsonObject): List<Int> {
    val user = num(session, "userId")?.let { store.find("users", it) } ?: return emptyList()
    return user.get("courseIds")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.asString.toIntOrNull() } ?: emptyList()
}

/** "[1,2]" (or one id) → the ids; 406 otherwise. */
private fun parseIds(call: Call, raw: String?): List<Int> {
    if (raw.isNullOrBlank()) call.fail(406, "courseIds is required")
    val parsed: JsonElement = try {
        JsonParser.parseString(raw)
    } catch (e: Exception) {
        call.fail(406, "courseIds must be a JSON array of course ids")
    }
    val items = if (parsed.isJsonArray) parsed.asJsonArray.toList() else listOf(parsed)
    return items.map { it.takeIf { e -> e.isJsonPrimitive }?.asString?.toIntOrNull() ?: call.fail(406, "courseIds must be a JSON array of course ids") }
}
