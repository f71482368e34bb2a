// Stand-in for the app's backend: batches, their overview, class schedule, attendance tab, tests,
// live sessions, the timetable and the student profile tabs (records/batches.json shows the shapes).
//
// Collections: `users` {id, name, type: tutor|student|parent, parentId?, isActive, imageUrl, courseIds},
// `batches` {id, batchCode, batchName, ownerId, coownerIds, coownerSettings, students [{id, joinedAt}],
// requests [studentId], createdAt, isArchive, batchStudyMaterialUrl}, `subjects` {id, name, batchId},
// `batchClasses` {id, batchId, day (1 = Sunday), start, end (HH:mm), subjectId, facultyId,
// isOneTimeClass, classDate?, className?}, `attendance` {batchId, classId, date, presentIds, absentIds},
// `announcements` {batchId, description, tutorName, time, status (0 = not yet published)}, `liveSessions` {id, batchId, entityName,
// stackType, status}, `timetableEvents` {id, tutorId, name, date, startTime, endTime, batchId?},
// `batchTests` {id, batchId, testName, testType, testDateType, date, startTime, endTime, url,
// onlineTestType, cmsTestId, isNative, attemptedBy, peerEnabledForOrg, attemptDeeplink?},
// `peerChallengeCards` {studentId, scoreBoardSummary, footerCard}, `courses` {id, name},
// `profileTabs` (the tabs every profile shows), `testResults` {userId, batchId?|courseId?, testName,
// testType, marks, totalMarks, date, solutionUrl}, `profileAssignments` {userId, title, batchId?|courseId?,
// testType, dueDate, status, deeplink}, `zoomSessions` (ZoomRoutes.kt; a batch's students are told of
// its running Zoom class). Sessions carry `type` tutor|student|parent.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/** Profile tab categories served here: the user's batches and courses (which the other tabs' filters list), test performance and assignments. */
private const val TAB_BATCHES = 2
private const val TAB_COURSES = 3
private const val TAB_PERFORMANCE = 4
private const val TAB_ASSIGNMENTS = 5

fun batchRoutes(store: RecordStore): List<Route> = listOf(

    // The batch list of the signed-in user (tutor: the batches they own or co-own; student: theirs;
    // parent: their ward's, or the ward named by studentId). The dropdown calls on this path send no
    // limit and are left to their own routes.
    Route("GET", "v2/batches/details") { call ->
        val session = call.session()
        val limit = call.queryInt("limit") ?: call.pass()
        val batches = visibleBatches(call, session, call.queryInt("studentId"))
            .filter { b -> call.queryInt("isArchive")?.let { int(b, "isArchive") == it } ?: true }
            .search(call.query("search"), "batchName", "batchCode")
        val sorted = if (call.query("sortBy") == "batchName") batches.sortedBy { text(it, "batchName").lowercase() }
        else batches.sortedByDescending { text(it, "createdAt") }
        val list = JsonArray()
        sorted.pageByOffset(call.queryInt("offset"), limit).forEach { b ->
            list.add(JsonObject().apply {
                add("batchId", b.get("id"))
                add("batchCode", b.get("batchCode"))
                add("batchName", b.get("batchName"))
                addProperty("studentsCount", studentIds(b).size)
                addProperty("requestsCount", ints(b, "requests").size)
            })
        }
        Reply.data(JsonObject().apply {
            addProperty("totalBatchesCount", sorted.size)
            add("batchList", list)
        })
    },

    // A student (or a parent for the ward in studentId) asks to join the batch with this code.
    Route("POST", "students/batches/{batchCode}/requests") { call ->
        val session = call.session()
        val studentId = actingStudent(call, session, call.queryInt("studentId"))
        val batch = batchByCode(call, call.path("batchCode"))
        if (int(batch, "isArchive") == 1) call.fail(406, "This batch is archived and takes no new students")
        if (studentId in studentIds(batch)) call.fail(406, "You are already in ${text(batch, "batchName")}")
        if (studentId in ints(batch, "requests")) call.fail(406, "Your request to join ${text(batch, "batchName")} is already waiting")
        batch.add("requests", (batch.get("requests")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()).apply { add(studentId) })
        Reply.message("Your request to join ${text(batch, "batchName")} was sent to the tutor")
    },

    // A tutor of the batch adds people ({"students": [{name, mobile}]}) to it as students: the user
    // whose account has the number, else a new student made for it.
    Route("POST", "batches/{batchCode}/students") { call ->
        val session = call.session()
        val batch = batchByCode(call, call.path("batchCode"))
        if (int(session, "userId") !in facultyIds(batch)) call.fail(406, "You do not teach ${text(batch, "batchName")}")
        val people = call.bodyObject().get("students")?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }.orEmpty()
        if (people.isEmpty()) call.fail(406, "students is required")
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().time)
        val added = people.map { userFor(call, session, it.asJsonObject, "student") }.distinct().filter { it !in studentIds(batch) }
        batch.add("students", JsonArray().apply {
            students(batch).forEach { add(it) }
            added.forEach { id -> add(JsonObject().apply { addProperty("id", id); addProperty("joinedAt", today) }) }
        })
        Reply.message("${added.size} students added to ${text(batch, "batchName")}")
    },

    // A tutor makes the person in the body ({studentId, name, mobile}) the parent of a student of
    // their batches.
    Route("POST", "parents/students") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val studentId = intOf(body, "studentId") ?: call.fail(406, "studentId is required")
        if (managedBatches(store, int(session, "userId")).none { studentId in studentIds(it) }) call.fail(406, "Student $studentId is not in your batches")
        val student = store.find("users", studentId) ?: call.fail(406, "No such student")
        student.addProperty("parentId", userFor(call, session, body, "parent"))
        Reply.message("Parent added for ${text(student, "name")}")
    },

    // The batch overview (the app's BatchList): schedule, faculty, students, latest published announcement,
    // attendance (a student's own, or the latest class's for the faculty) and the running live session.
    Route("GET", "v2/batches/{batchCode}/overview") { call ->
        val session = call.session()
        val batch = batchByCode(call, call.path("batchCode"))
        val viewer = viewingStudent(call, session, batch, call.queryInt("studentId"))
        val batchId = int(batch, "id")
        val overview = JsonObject().apply {
            add("batchId", batch.get("id"))
            add("batchCode", batch.get("batchCode"))
            add("batchName", batch.get("batchName"))
            add("ownerId", batch.get("ownerId"))
            add("createdDate", batch.get("createdAt"))
            batch.get("coownerSettings")?.takeIf { it.isJsonObject }?.asJsonObject?.get(text(session, "userId"))?.let { add("coownerSettings", it.deepCopy()) }
            addProperty("batchStudyMaterialUrl", text(batch, "batchStudyMaterialUrl"))
            add("timings", JsonArray().apply {
                classesOf(store, batchId).filter { int(it, "isOneTimeClass") != 1 }.forEach { add(timingJson(store, it, null)) }
            })
            val faculty = facultyIds(batch).mapNotNull { store.find("users", it) }
            add("faculties", nameList(faculty))
            addProperty("facultyCount", faculty.size)
            val students = studentIds(batch).mapNotNull { store.find("users", it) }
            add("students", nameList(students, "isActive"))
            addProperty("studentsCount", students.size)
            store.all("announcements").filter { int(it, "batchId") == batchId && int(it, "status") != 0 }.maxByOrNull { text(it, "time") }
                ?.let {
                    add("lastAnnouncement", JsonObject().apply {
                        addProperty("message", text(it, "description"))
                        add("tutorName", it.get("tutorName"))
                        add("time", it.get("time"))
                    })
                }
            val marks = store.all("attendance").filter { int(it, "batchId") == batchId }
            if (viewer != null) {
                addProperty("presentCount", marks.count { viewer in ints(it, "presentIds") })
                addProperty("absentCount", marks.count { viewer in ints(it, "absentIds") })
            } else marks.maxByOrNull { text(it, "date") }?.let {
                addProperty("presentCount", ints(it, "presentIds").size)
                addProperty("absentCount", ints(it, "absentIds").size)
            }
            store.all("liveSessions").firstOrNull { int(it, "batchId") == batchId && text(it, "status") == "live" }?.let {
                add("liveSession", JsonObject().apply {
                    add("sessionId", it.get("id"))
                    add("entityName", it.get("entityName"))
                    add("stackType", it.get("stackType"))
                })
            }
            // A student's way into the Zoom class that runs for the batch: its meeting, its password and
            // a token for the Zoom SDK to join with, made for each answer as a server signs one per join.
            if (viewer != null) store.all("zoomSessions")
                .firstOrNull { text(it, "status") == "live" && int(it, "entityType") == 3 && batchId in ints(it, "entityIds") }
                ?.let {
                    add("zoomClass", JsonObject().apply {
                        add("sessionId", it.get("id"))
                        add("meetingId", it.get("meetingId"))
                        add("password", it.get("password"))
                        addProperty("zAccessToken", "zjoin-" + UUID.randomUUID())
                    })
                }
        }
        Reply.data(overview)
    },

    // Deletes a batch's live session (Agora stack). Sessions that are not batch sessions are left to
    // the live-class routes.
    Route("DELETE", "v2/live/classes/createSession/{sessionId}") { call ->
        val session = call.session()
        val live = store.find("liveSessions", call.path("sessionId")) ?: call.pass()
        requireManager(call, session, batchById(call, int(live, "batchId")))
        store.remove("liveSessions", call.path("sessionId"))
        Reply.message("The live class was deleted")
    },

    // Deletes a batch's live session of the stack named by the body's isAgora (1 = Agora, 2 = 100ms).
    Route("DELETE", "v2/live/delete/{sessionId}") { call ->
        val session = call.session()
        val live = store.find("liveSessions", call.path("sessionId")) ?: call.pass()
        requireManager(call, session, batchById(call, int(live, "batchId")))
        val isAgora = call.body?.takeIf { it.isJsonObject }?.asJsonObject?.get("isAgora")?.takeIf { !it.isJsonNull }?.asInt
        val stack = when (isAgora) { 1 -> "agora"; 2 -> "hms"; else -> null }
        if (stack != null && stack != text(live, "stackType")) call.fail(406, "This live class does not run on $stack")
        store.remove("liveSessions", call.path("sessionId"))
        Reply.message("The live class was deleted")
    },

    // Ends a running batch live session: {"sessionId": 501, "entityName": "batch"}.
    Route("POST", "mm/v3/session/end") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val id = body.get("sessionId")?.takeIf { !it.isJsonNull }?.asInt ?: call.fail(406, "sessionId is required")
        val live = store.find("liveSessions", id) ?: call.pass()
        body.get("entityName")?.takeIf { !it.isJsonNull }?.asString?.let {
            if (it != text(live, "entityName")) call.fail(406, "Session $id is not a $it session")
        }
        requireManager(call, session, batchById(call, int(live, "batchId")))
        if (text(live, "status") != "live") call.fail(406, "This live class has already ended")
        live.addProperty("status", "ended")
        Reply.message("The live class has ended")
    },

    // Edits a batch: every plain field of the body (e.g. batchStudyMaterialUrl, "" removing it)
    // except its identity.
    Route("PATCH", "v2/batches/{batchCode}/edit") { call ->
        val session = call.session()
        val batch = batchByCode(call, call.path("batchCode"))
        requireManager(call, session, batch)
        for ((key, value) in call.bodyObject().entrySet()) {
            if (key in setOf("id", "batchCode", "ownerId") || !value.isJsonPrimitive) continue
            batch.add(key, value)
        }
        Reply.message("Batch updated")
    },

    // Archives (isArchive 1) or restores a batch; a batch with a running live class needs isForcefully 1.
    Route("PATCH", "v2/batches/archive") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val batch = batchByCode(call, body.get("batchCode")?.takeIf { !it.isJsonNull }?.asString ?: call.fail(406, "batchCode is required"))
        if (int(batch, "ownerId") != int(session, "userId")) call.fail(406, "Only the batch owner can archive it")
        val isArchive = body.get("isArchive")?.takeIf { !it.isJsonNull }?.asInt ?: call.fail(406, "isArchive is required")
        val running = store.all("liveSessions").any { int(it, "batchId") == int(batch, "id") && text(it, "status") == "live" }
        if (isArchive == 1 && running && body.get("isForcefully")?.takeIf { !it.isJsonNull }?.asInt != 1)
            call.fail(406, "A live class is running in this batch")
        batch.addProperty("isArchive", isArchive)
        Reply.message(if (isArchive == 1) "Batch archived" else "Batch restored")
    },

    // A batch's tests, newest first, searched by name and paged; students get whether they attempted
    // each and their peer-challenge cards.
    Route("GET", "v3/batch/tests/{batchCode}") { call ->
        val session = call.session()
        val batch = batchByCode(call, call.path("batchCode"))
        val viewer = viewingStudent(call, session, batch, call.queryInt("studentId"))
        val tests = store.all("batchTests").filter { int(it, "batchId") == int(batch, "id") }
            .search(call.query("search"), "testName").sortedByDescending { text(it, "date") }
        val list = JsonArray()
        tests.pageByOffset(call.queryInt("offset"), call.queryInt("limit")).forEach { list.add(testJson(it, viewer)) }
        val cards = viewer?.let { id -> store.all("peerChallengeCards").firstOrNull { int(it, "studentId") == id } }
        Reply.data(JsonObject().apply {
            add("tests", list)
            addProperty("totalCount", tests.size)
            addProperty("studentsCount", studentIds(batch).size)
            cards?.get("scoreBoardSummary")?.let { add("scoreBoardSummary", it.deepCopy()) }
            cards?.get("footerCard")?.let { add("footerCard", it.deepCopy()) }
        })
    },

    // A student starts a test: the link it is taken at, and the attempt is recorded.
    Route("GET", "students/tests/{batchTestId}/appear") { call ->
        val session = call.session()
        if (text(session, "type") != "student") call.fail(406, "Only students can give the test")
        val test = store.find("batchTests", call.path("batchTestId")) ?: call.fail(406, "No such test")
        val studentId = int(session, "userId")!!
        if (studentId !in studentIds(batchById(call, int(test, "batchId")))) call.fail(406, "You are not in this test's batch")
        if (int(test, "testType") == 2) call.fail(406, "This test is taken offline")
        if (studentId !in ints(test, "attemptedBy"))
            test.add("attemptedBy", (test.get("attemptedBy")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()).apply { add(studentId) })
        Reply.ok(JsonObject().apply {
            add("testLink", JsonObject().apply {
                add("url", test.get("url"))
                add("onlineTestType", test.get("onlineTestType"))
                add("testId", test.get("cmsTestId"))
                addProperty("cmsAccessToken", "cms-$studentId-${text(test, "cmsTestId")}")
                add("isNative", test.get("isNative"))
            })
        })
    },

    // The attendance tab: the batch's classes on attDate (myClasses "1": the caller's own), searched
    // and paged, the nearby dates that have classes, and how many students were in the batch that day
    // and are in it now.
    Route("GET", "v2/attendance/tab/{batchId}") { call ->
        val session = call.session()
        val batch = batchById(call, call.path("batchId").toIntOrNull())
        requireManager(call, session, batch)
        val date = call.query("attDate")?.takeIf { it.isNotEmpty() } ?: day(Calendar.getInstance())
        val userId = int(session, "userId")
        val classes = classesOn(store, int(batch, "id"), date)
            .filter { call.query("myClasses") != "1" || int(it, "facultyId") == userId }
            .map { timingJson(store, it, date) }
            .search(call.query("search"), "className", "subjectName", "facultyName")
        val timings = JsonArray()
        classes.pageByOffset(call.queryInt("offset"), call.queryInt("limit")).forEach { timings.add(it) }
        val dates = JsonArray()
        val around = calendarOf(call, date).apply { add(Calendar.DAY_OF_YEAR, -7) }
        repeat(15) {
            val d = day(around)
            if (classesOn(store, int(batch, "id"), d).isNotEmpty()) dates.add(d)
            around.add(Calendar.DAY_OF_YEAR, 1)
        }
        Reply.data(JsonObject().apply {
            add("timings", timings)
            add("selectedDates", dates)
            addProperty("totalStudentCount", students(batch).count { text(it, "joinedAt") <= date })
            addProperty("totalStudentInBatch", studentIds(batch).size)
        })
    },

    // The timetable of a day: the classes (type 1), events (2) and tests (3) of the caller's batches
    // (a parent's: their ward's, or the student named by studentId), filtered by type ("[1, 3]"),
    // myClasses (the tutor's own classes and events), searched, in time order and paged.
    Route("GET", "v2/events") { call ->
        val session = call.session()
        val date = call.query("date")?.takeIf { it.isNotEmpty() } ?: call.fail(406, "date is required")
        val userId = int(session, "userId")
        val tutor = text(session, "type") == "tutor"
        val mine = tutor && call.queryInt("myClasses") == 1
        val types = Regex("\\d+").findAll(call.query("filter") ?: "").map { it.value.toInt() }.toSet()
        val batches = visibleBatches(call, session, call.queryInt("studentId")).filter { int(it, "isArchive") != 1 }
        val batchIds = batches.mapNotNull { int(it, "id") }.toSet()
        val rows = ArrayList<JsonObject>()
        for (batch in batches) {
            for (c in classesOn(store, int(batch, "id"), date)) {
                if (mine && int(c, "facultyId") != userId) continue
                rows.add(JsonObject().apply {
                    add("id", c.get("id"))
                    addProperty("type", 1)
                    addProperty("name", className(store, c))
                    add("startTime", c.get("start"))
                    add("endTime", c.get("end"))
                    add("batchName", batch.get("batchName"))
                    add("deeplinkModel", deeplink("BATCH_DETAILS", text(batch, "batchCode")))
                })
            }
        }
        store.all("timetableEvents").filter { text(it, "date") == date }
            .filter { e -> (tutor && int(e, "tutorId") == userId) || (!mine && int(e, "batchId") in batchIds) }
            .forEach { e ->
                rows.add(JsonObject().apply {
                    add("id", e.get("id"))
                    addProperty("type", 2)
                    add("name", e.get("name"))
                    add("startTime", e.get("startTime"))
                    add("endTime", e.get("endTime"))
                    batches.firstOrNull { int(it, "id") == int(e, "batchId") }?.let { add("batchName", it.get("batchName")) }
                })
            }
        if (!mine) store.all("batchTests").filter { text(it, "date") == date && int(it, "batchId") in batchIds }.forEach { t ->
            val batch = batches.first { int(it, "id") == int(t, "batchId") }
            rows.add(JsonObject().apply {
                add("id", t.get("id"))
                addProperty("type", 3)
                add("name", t.get("testName"))
                add("startTime", t.get("startTime"))
                add("endTime", t.get("endTime"))
                add("batchName", batch.get("batchName"))
                add("test", testJson(t, if (tutor) null else viewerOf(call, session)))
                add("deeplinkModel", deeplink("BATCH_TESTS", text(batch, "batchCode")))
            })
        }
        val shown = rows.filter { types.isEmpty() || int(it, "type") in types }
            .search(call.query("search"), "name", "batchName").sortedBy { text(it, "startTime") }
        val events = JsonArray()
        shown.pageByOffset(call.queryInt("offset"), call.queryInt("limit")).forEach { events.add(it) }
        Reply.ok(JsonObject().apply { add("events", JsonObject().apply { add("timetableEvents", events) }) })
    },

    // A tutor deletes one of their timetable events.
    Route("DELETE", "tutors/events/{id}") { call ->
        val session = call.session()
        val event = store.find("timetableEvents", call.path("id")) ?: call.pass()
        if (int(event, "tutorId") != int(session, "userId")) call.fail(406, "Only the tutor who made this event can delete it")
        store.remove("timetableEvents", call.path("id"))
        Reply.message("Event deleted")
    },

    // Adds a batch's classes: one class per time slot of each day, or one class on classDate when
    // isOneTimeClass is 1 (its name given, no subject).
    Route("POST", "v2/batch/class") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val batch = batchById(call, intOf(body, "batchId"))
        requireManager(call, session, batch)
        val facultyId = checkFaculty(call, batch, intOf(body, "facultyId"))
        val oneTime = intOf(body, "isOneTimeClass") == 1
        val subjectId = if (oneTime) 0 else checkSubject(call, store, batch, intOf(body, "subjectId"))
        val classDate = if (oneTime) textOf(body, "classDate")?.takeIf { it.isNotEmpty() } ?: call.fail(406, "classDate is required") else null
        val className = if (oneTime) textOf(body, "className")?.takeIf { it.isNotBlank() } ?: call.fail(406, "className is required") else null
        val slots = ArrayList<JsonObject>()
        for (dayEntry in body.get("timings")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()) {
            val dayObject = dayEntry.asJsonObject
            val day = intOf(dayObject, "day")?.takeIf { it in 1..7 } ?: call.fail(406, "Each day must be 1 (Sunday) to 7 (Saturday)")
            for (slot in dayObject.get("classTimings")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray()) {
                val (start, end) = checkSlot(call, textOf(slot.asJsonObject, "start"), textOf(slot.asJsonObject, "end"))
                slots.add(JsonObject().apply {
                    addProperty("batchId", int(batch, "id"))
                    addProperty("day", day)
                    addProperty("start", start)
                    addProperty("end", end)
                    addProperty("subjectId", subjectId)
                    addProperty("facultyId", facultyId)
                    addProperty("isOneTimeClass", if (oneTime) 1 else 0)
                    classDate?.let { addProperty("classDate", it) }
                    className?.let { addProperty("className", it) }
                })
            }
        }
        if (slots.isEmpty()) call.fail(406, "Add at least one time slot")
        slots.forEach { store.add("batchClasses", it) }
        Reply.message(if (slots.size == 1) "Class added" else "${slots.size} classes added")
    },

    // Changes a class: its time, day, faculty and subject (a one-time class: its name and date).
    Route("PATCH", "v2/batch/class") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val c = store.find("batchClasses", intOf(body, "classId") ?: call.fail(406, "classId is required"))
            ?: call.fail(406, "No such class")
        val batch = batchById(call, int(c, "batchId"))
        intOf(body, "batchId")?.let { if (it != int(batch, "id")) call.fail(406, "The class is not in batch $it") }
        requireManager(call, session, batch)
        val (start, end) = checkSlot(call, textOf(body, "startTime"), textOf(body, "endTime"))
        val oneTime = intOf(body, "isOneTimeClass") == 1
        c.addProperty("start", start)
        c.addProperty("end", end)
        c.addProperty("facultyId", checkFaculty(call, batch, intOf(body, "facultyId")))
        c.addProperty("isOneTimeClass", if (oneTime) 1 else 0)
        intOf(body, "day")?.takeIf { it in 1..7 }?.let { c.addProperty("day", it) }
        if (oneTime) {
            c.addProperty("subjectId", 0)
            textOf(body, "className")?.takeIf { it.isNotBlank() }?.let { c.addProperty("className", it) }
            textOf(body, "classDate")?.takeIf { it.isNotEmpty() }?.let { c.addProperty("classDate", it) }
        } else {
            c.addProperty("subjectId", checkSubject(call, store, batch, intOf(body, "subjectId")))
            c.remove("className")
            c.remove("classDate")
        }
        Reply.message("Class updated")
    },

    // A tutor creates a batch under the given code: {"batchName": "..."}.
    Route("POST", "v2/batches/create/{batchCode}") { call ->
        val session = call.session()
        if (text(session, "type") != "tutor") call.fail(406, "Only tutors can create batches")
        val code = call.path("batchCode").lowercase()
        val name = textOf(call.bodyObject(), "batchName")?.takeIf { it.isNotBlank() } ?: call.fail(406, "batchName is required")
        if (store.all("batches").any { text(it, "batchCode") == code }) call.fail(406, "The batch code $code is taken")
        store.add("batches", JsonObject().apply {
            addProperty("batchCode", code)
            addProperty("batchName", name.trim())
            add("ownerId", session.get("userId"))
            add("students", JsonArray())
            addProperty("createdAt", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).format(Calendar.getInstance().time))
            addProperty("isArchive", 0)
        })
        Reply.message("Batch $name created")
    },

    // The batch's faculty adds a test: {batchId, testName, testType, date, startTime, endTime}.
    Route("POST", "v2/batches/tests") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val batch = batchById(call, intOf(body, "batchId"))
        requireManager(call, session, batch)
        if (textOf(body, "testName").isNullOrBlank()) call.fail(406, "Name the test")
        val test = JsonObject().apply {
            add("batchId", batch.get("id"))
            for (field in listOf("testName", "testType", "date", "startTime", "endTime")) add(field, body.get(field) ?: call.fail(406, "$field is required"))
            addProperty("testDateType", 1)
            add("attemptedBy", JsonArray())
        }
        Reply.data(testJson(store.add("batchTests", test), null))
    },

    // The faculty marks a class's attendance: {classId, date, presentIds, absentIds}.
    Route("POST", "v2/batches/markAttendance/{batchId}") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val batch = batchById(call, call.path("batchId").toIntOrNull())
        requireManager(call, session, batch)
        store.add("attendance", JsonObject().apply {
            add("batchId", batch.get("id"))
            for (field in listOf("classId", "date", "presentIds", "absentIds")) add(field, body.get(field) ?: call.fail(406, "$field is required"))
        })
        Reply.message("Attendance saved")
    },

    // A batch's subjects.
    Route("GET", "v2/batch/subjects") { call ->
        val session = call.session()
        val batch = batchById(call, call.queryInt("batchId") ?: call.pass())
        requireManager(call, session, batch)
        Reply.data(JsonObject().apply {
            add("list", nameList(store.all("subjects").filter { int(it, "batchId") == int(batch, "id") }))
        })
    },

    // A batch's faculty: ownerType 1 the owner, 2 the co-owners, anything else both.
    Route("GET", "v2/batch/coowner/{batchCode}") { call ->
        if (call.query("screenName") != null || call.query("tabCategoryId") != null) call.pass()
        val session = call.session()
        val batch = batchByCode(call, call.path("batchCode"))
        requireManager(call, session, batch)
        val ids = when (call.queryInt("ownerType")) {
            1 -> listOfNotNull(int(batch, "ownerId"))
            2 -> ints(batch, "coownerIds")
            else -> facultyIds(batch)
        }
        Reply.data(JsonObject().apply { add("list", nameList(ids.mapNotNull { store.find("users", it) })) })
    },

    // The tabs of a student's profile, as the `profileTabs` records hold them.
    Route("GET", "v2/profiles/users/tabs") { call ->
        val session = call.session()
        val user = profileUser(call, session)
        Reply.data(JsonObject().apply {
            add("metaData", JsonObject().apply {
                add("userId", user.get("id"))
                add("name", user.get("name"))
            })
            add("tabs", JsonArray().apply {
                store.all("profileTabs").forEach { add(it.deepCopy()) }
            })
        })
    },

    // One profile tab's data: the student's batches (2), courses (3), test results (4; subTabId 1
    // batch tests, 2 course tests) or assignments (5), the last two filtered by batchIdColl, courses,
    // startDate/endDate (yyyy-MM-dd) and testType. Other tabs are left to their own routes.
    Route("GET", "v2/profiles/users/data") { call ->
        val category = call.queryInt("tabCategoryId")
        if (category !in setOf(TAB_BATCHES, TAB_COURSES, TAB_PERFORMANCE, TAB_ASSIGNMENTS)) call.pass()
        val session = call.session()
        val user = profileUser(call, session)
        val userId = int(user, "id")
        when (category) {
            TAB_BATCHES -> Reply.data(JsonArray().apply {
                store.all("batches").filter { userId in studentIds(it) }.forEach { b ->
                    add(JsonObject().apply {
                        add("batchId", b.get("id"))
                        add("name", b.get("batchName"))
                    })
                }
            })
            TAB_COURSES -> Reply.data(nameList(ints(user, "courseIds").mapNotNull { store.find("courses", it) }))
            TAB_PERFORMANCE -> {
                val subTab = call.queryInt("subTabId")
                val results = filtered(call, store.all("testResults").filter { int(it, "userId") == userId }, "date")
                    .filter { subTab != 1 || it.has("batchId") }
                    .filter { subTab != 2 || it.has("courseId") }
                    .sortedByDescending { text(it, "date") }
                Reply.data(JsonObject().apply {
                    add("performanceData", JsonArray().apply {
                        results.forEach { r -> add(r.deepCopy().apply { remove("userId"); addProperty("sourceName", sourceName(store, r)) }) }
                    })
                })
            }
            else -> {
                val assignments = filtered(call, store.all("profileAssignments").filter { int(it, "userId") == userId }, "dueDate")
                    .sortedByDescending { text(it, "dueDate") }
                Reply.data(JsonArray().apply {
                    assignments.forEach { a -> add(a.deepCopy().apply { remove("userId"); addProperty("sourceName", sourceName(store, a)) }) }
                })
            }
        }
    },

    // A tutor removes students (userIds "11,12") from all their batches. Other deletions of users
    // are left to their own routes.
    Route("DELETE", "v2/users") { call ->
        val session = call.session()
        if (text(session, "type") != "tutor") call.pass()
        val ids = Regex("\\d+").findAll(call.query("userIds") ?: "").map { it.value.toInt() }.toList()
        if (ids.isEmpty()) call.fail(406, "userIds is required")
        val mine = managedBatches(store, int(session, "userId"))
        for (id in ids) if (mine.none { id in studentIds(it) }) call.fail(406, "Student $id is not in your batches")
        for (batch in mine) {
            batch.add("students", JsonArray().apply { students(batch).filter { int(it, "id") !in ids }.forEach { add(it) } })
        }
        Reply.message(if (ids.size == 1) "Student deleted" else "${ids.size} students deleted")
    },

    // A tutor makes a student of their batches active (isActive 1) or inactive (0).
    Route("GET", "v2/tutors/student/makeInactive") { call ->
        val session = call.session()
        if (text(session, "type") != "tutor") call.fail(406, "Only tutors can change a student's status")
        val studentId = call.queryInt("studentId") ?: call.fail(406, "studentId is required")
        val isActive = call.queryInt("isActive")?.takeIf { it == 0 || it == 1 } ?: call.fail(406, "isActive must be 0 or 1")
        if (managedBatches(store, int(session, "userId")).none { studentId in studentIds(it) }) call.fail(406, "Student $studentId is not in your batches")
        val user = store.find("users", studentId) ?: call.fail(406, "No such student")
        user.addProperty("isActive", isActive)
        Reply.message(if (isActive == 1) "Student marked active" else "Student marked inactive")
    },

    // Changes a profile's picture ({"imageUrl": ""} removes it). Other profile updates are left to
    // their own routes.
    Route("POST", "v2/profiles/users/details/update") { call ->
        val session = call.session()
        val body = call.bodyObject()
        if (!body.has("imageUrl")) call.pass()
        val user = profileUser(call, session)
        user.add("imageUrl", body.get("imageUrl"))
        Reply.message(if (text(user, "imageUrl").isEmpty()) "Profile picture removed" else "Profile picture updated")
    },
)

// region records

private fun text(record: JsonObject, field: String): String = RecordStore.textOf(record, field) ?: ""

private fun int(record: JsonObject, field: String): Int? = RecordStore.textOf(record, field)?.toIntOrNull()

private fun intOf(body: JsonObject, field: String): Int? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString?.toIntOrNull()

private fun textOf(body: JsonObject, field: String): String? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString

private fun ints(record: JsonObject, field: String): List<Int> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asInt } ?: emptyList()

private fun students(batch: JsonObject): List<JsonObject> =
    batch.get("students")?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()

private fun studentIds(batch: JsonObject): List<Int> = students(batch).mapNotNull { int(it, "id") }

private fun facultyIds(batch: JsonObject): List<Int> = listOfNotNull(int(batch, "ownerId")) + ints(batch, "coownerIds")

private fun deeplink(screen: String, paramOne: String) = JsonObject().apply {
    addProperty("screen", screen)
    addProperty("paramOne", paramOne)
}

internal fun nameList(records: List<JsonObject>, vararg fields: String) = JsonArray().apply {
    records.forEach { r ->
        add(JsonObject().apply {
            add("id", r.get("id"))
            add("name", r.get("name"))
            fields.forEach { add(it, r.get(it)) }
        })
    }
}

internal fun managedBatches(store: RecordStore, userId: Int?): List<JsonObject> =
    store.all("batches").filter { userId != null && userId in facultyIds(it) }

/**
 * The user whose account in the session's organisation has [person]'s mobile (sent with the country code), else a new
 * [type] user made for it, whose account keeps the national number and the organisation's countryExt as the records'
 * accounts do, so that the launcher finds it by the number typed.
 */
private fun userFor(call: Call, session: JsonObject, person: JsonObject, type: String): Int {
    val mobile = textOf(person, "mobile")?.takeIf { it.isNotBlank() } ?: call.fail(406, "mobile is required")
    val orgId = call.store.all("accounts").firstOrNull { text(it, "userId") == text(session, "userId") }?.let { text(it, "orgId") }
    val settings = orgId?.let { call.store.find("orgs", it) }?.get("settings")?.takeIf { it.isJsonObject }?.asJsonObject
    val dial = settings?.let { text(it, "countryCode") }.orEmpty().filter { it.isDigit() }
    val national = mobile.filter { it.isDigit() }.let { if (mobile.trim().startsWith("+") && dial.isNotEmpty()) it.removePrefix(dial) else it }
    call.store.all("accounts").firstOrNull { text(it, "orgId") == orgId && text(it, "mobile").isNotEmpty() && national.endsWith(text(it, "mobile")) }
        ?.let { return int(it, "userId")!! }
    val id = int(call.store.add("users", JsonObject().apply {
        addProperty("name", textOf(person, "name") ?: mobile)
        addProperty("type", type)
        addProperty("isActive", 1)
        addProperty("imageUrl", "")
    }), "id")!!
    call.store.add("accounts", JsonObject().apply {
        addProperty("userId", id)
        addProperty("orgId", orgId?.toIntOrNull())
        addProperty("countryExt", settings?.let { text(it, "countryISO") })
        addProperty("mobile", national)
        addProperty("signedUp", 0)
    })
    return id
}

internal fun batchByCode(call: Call, code: String): JsonObject =
    call.store.all("batches").firstOrNull { text(it, "batchCode").equals(code, ignoreCase = true) }
        ?: call.fail(406, "No batch found with the code $code")

private fun batchById(call: Call, id: Int?): JsonObject =
    id?.let { call.store.find("batches", it) } ?: call.fail(406, "No such batch")

internal fun requireManager(call: Call, session: JsonObject, batch: JsonObject) {
    if (text(session, "type") != "tutor" || int(session, "userId") !in facultyIds(batch))
        call.fail(406, "Only the batch's faculty can do this")
}

internal fun wardIds(store: RecordStore, parentId: Int?): List<Int> =
    store.all("users").filter { parentId != null && int(it, "parentId") == parentId }.mapNotNull { int(it, "id") }

/** The student a student or parent acts for: the student, or the parent's ward (the given one, or their only one). */
private fun actingStudent(call: Call, session: JsonObject, studentId: Int?): Int {
    val userId = int(session, "userId")
    return when (text(session, "type")) {
        "student" -> userId!!
        "parent" -> {
            val wards = wardIds(call.store, userId)
            studentId?.also { if (it !in wards) call.fail(406, "Student $it is not your ward") }
                ?: wards.singleOrNull() ?: call.fail(406, "Choose which of your wards this is for")
        }
        else -> call.fail(406, "Only students and parents can do this")
    }
}

/** The student whose view this is (null for the batch's faculty); others may not see the batch. */
private fun viewingStudent(call: Call, session: JsonObject, batch: JsonObject, studentId: Int?): Int? {
    if (text(session, "type") == "tutor") {
        requireManager(call, session, batch)
        return null
    }
    val student = actingStudent(call, session, studentId)
    if (student !in studentIds(batch)) call.fail(406, "You are not in this batch")
    return student
}

private fun viewerOf(call: Call, session: JsonObject): Int? = when (text(session, "type")) {
    "student" -> int(session, "userId")
    "parent" -> call.queryInt("studentId") ?: wardIds(call.store, int(session, "userId")).singleOrNull()
    else -> null
}

/** The batches the caller sees: a tutor's own and co-owned, a student's, a parent's ward's (or all their wards'). */
private fun visibleBatches(call: Call, session: JsonObject, studentId: Int?): List<JsonObject> {
    val userId = int(session, "userId")
    return when (text(session, "type")) {
        "tutor" -> managedBatches(call.store, userId)
        "student" -> call.store.all("batches").filter { userId in studentIds(it) }
        "parent" -> {
            val wards = wardIds(call.store, userId)
            val chosen = studentId?.also { if (it !in wards) call.fail(406, "Student $it is not your ward") }?.let { listOf(it) } ?: wards
            call.store.all("batches").filter { b -> studentIds(b).any { it in chosen } }
        }
        else -> call.fail(401, "Invalid session")
    }
}

/** The profile asked for by userId: the caller's own, their ward's, or a student of a tutor's batches. */
private fun profileUser(call: Call, session: JsonObject): JsonObject {
    val userId = call.queryInt("userId") ?: call.fail(406, "userId is required")
    val allowed = when (text(session, "type")) {
        "tutor" -> userId == int(session, "userId") || managedBatches(call.store, int(session, "userId")).any { userId in studentIds(it) }
        "parent" -> userId == int(session, "userId") || userId in wardIds(call.store, int(session, "userId"))
        else -> userId == int(session, "userId")
    }
    if (!allowed) call.fail(406, "You cannot see this profile")
    return call.store.find("users", userId) ?: call.fail(406, "No such user")
}

private fun sourceName(store: RecordStore, record: JsonObject): String =
    int(record, "batchId")?.let { store.find("batches", it)?.let { b -> text(b, "batchName") } }
        ?: int(record, "courseId")?.let { store.find("courses", it)?.let { c -> text(c, "name") } } ?: ""

/** Profile rows filtered by the call's batchIdColl, courses, startDate/endDate (on [dateField]) and testType. */
private fun filtered(call: Call, rows: List<JsonObject>, dateField: String): List<JsonObject> {
    fun idsOf(name: String) = Regex("\\d+").findAll(call.query(name) ?: "").map { it.value }.toList()
    val batchIds = idsOf("batchIdColl")
    val courseIds = idsOf("courses")
    val types = idsOf("testType")
    val start = call.query("startDate")?.take(10)?.takeIf { it.isNotEmpty() }
    val end = call.query("endDate")?.take(10)?.takeIf { it.isNotEmpty() }
    return rows.filter { r ->
        (batchIds.isEmpty() && courseIds.isEmpty() ||
                RecordStore.textOf(r, "batchId") in batchIds || RecordStore.textOf(r, "courseId") in courseIds) &&
                (types.isEmpty() || RecordStore.textOf(r, "testType") in types) &&
                (start == null || text(r, dateField).take(10) >= start) &&
                (end == null || text(r, dateField).take(10) <= end)
    }
}

// endregion

// region classes and tests

private val DAY = SimpleDateFormat("yyyy-MM-dd", Locale.US)

private fun day(calendar: Calendar): String = DAY.format(calendar.time)

private fun calendarOf(call: Call, date: String): Calendar = try {
    Calendar.getInstance().apply { time = DAY.parse(date)!! }
} catch (e: Exception) {
    call.fail(406, "Dates must be yyyy-MM-dd")
}

private fun classesOf(store: RecordStore, batchId: Int?): List<JsonObject> =
    store.all("batchClasses").filter { int(it, "batchId") == batchId }.sortedBy { text(it, "start") }

/** The batch's classes held on [date]: weekly ones on its weekday (once the batch exists) and one-time ones on it. */
private fun classesOn(store: RecordStore, batchId: Int?, date: String): List<JsonObject> {
    val batch = batchId?.let { store.find("batches", it) } ?: return emptyList()
    val weekday = Calendar.getInstance().apply { time = DAY.parse(date)!! }[Calendar.DAY_OF_WEEK]
    return classesOf(store, batchId).filter {
        if (int(it, "isOneTimeClass") == 1) text(it, "classDate") == date
        else int(it, "day") == weekday && text(batch, "createdAt").take(10) <= date
    }
}

private fun className(store: RecordStore, c: JsonObject): String =
    RecordStore.textOf(c, "className") ?: store.find("subjects", int(c, "subjectId") ?: 0)?.let { text(it, "name") } ?: ""

/** A class as the app's Timing, for [date] when given (with whether its attendance was taken then). */
private fun timingJson(store: RecordStore, c: JsonObject, date: String?) = JsonObject().apply {
    add("id", c.get("id"))
    add("day", c.get("day"))
    add("start", c.get("start"))
    add("end", c.get("end"))
    add("isOneTimeClass", c.get("isOneTimeClass"))
    addProperty("className", className(store, c))
    addProperty("subjectName", store.find("subjects", int(c, "subjectId") ?: 0)?.let { text(it, "name") } ?: "")
    addProperty("facultyName", store.find("users", int(c, "facultyId") ?: 0)?.let { text(it, "name") } ?: "")
    if (date != null) {
        addProperty("date", date)
        addProperty("isAttendanceMarked", if (store.all("attendance").any { int(it, "classId") == int(c, "id") && text(it, "date") == date }) 1 else 0)
    }
}

/** A test as the app's TestBaseModel; for a student, whether they attempted it. */
private fun testJson(t: JsonObject, student: Int?) = JsonObject().apply {
    add("batchTestId", t.get("id"))
    for (field in listOf("testName", "testType", "testDateType", "date", "startTime", "endTime", "peerEnabledForOrg", "attemptDeeplink")) {
        t.get(field)?.let { add(field, it.deepCopy()) }
    }
    addProperty("isAttempted", if (student != null && student in ints(t, "attemptedBy")) 1 else 0)
}

private fun checkFaculty(call: Call, batch: JsonObject, facultyId: Int?): Int {
    val id = facultyId ?: call.fail(406, "Choose the faculty who takes the class")
    if (id !in facultyIds(batch)) call.fail(406, "The faculty must be the batch's owner or a co-owner")
    return id
}

private fun checkSubject(call: Call, store: RecordStore, batch: JsonObject, subjectId: Int?): Int {
    val id = subjectId ?: call.fail(406, "Choose the class's subject")
    val subject = store.find("subjects", id)
    if (subject == null || int(subject, "batchId") != int(batch, "id")) call.fail(406, "The subject is not one of the batch's")
    return id
}

/** A slot's start and end as HH:mm; the end must come after the start. */
private fun checkSlot(call: Call, start: String?, end: String?): Pair<String, String> {
    fun minutes(time: String?): Int? {
        val match = Regex("^(\\d{1,2}):(\\d{2})\\s*([aApP][mM])?$").find(time?.trim() ?: "") ?: return null
        var hour = match.groupValues[1].toInt()
        val minute = match.groupValues[2].toInt()
        val half = match.groupValues[3].lowercase()
        if (half.isNotEmpty()) {
            if (hour !in 1..12) return null
            hour = hour % 12 + if (half == "pm") 12 else 0
        }
        return if (hour in 0..23 && minute in 0..59) hour * 60 + minute else null
    }
    val from = minutes(start) ?: call.fail(406, "Give the class's start time")
    val to = minutes(end) ?: call.fail(406, "Give the class's end time")
    if (to <= from) call.fail(406, "A class must end after it starts")
    return "%02d:%02d".format(from / 60, from % 60) to "%02d:%02d".format(to / 60, to % 60)
}

// endregion
