// Stand-in for the app's backend: notices and announcements (with the tutor's approval), chat
// contacts, users, conversations and their participants, notifications and SMS (the SMS gateway is
// this server's: what it sends is kept in `smsOutbox` and paid from the sender's `smsBalances`),
// course recommendations, enquiries and their activities, the tutor's batches and students for
// pickers, SMS and live class credits and their recharges, and timetable events
// (records/communication.json shows the shapes).
//
// Collections: `announcements` {id, batchId, description (or message), tutorName, time, status
// 0 pending | 1 approved | 2 rejected (absent = 1), attachments}, `courseAnnouncements` {id, courseId,
// description, tutorName, time, status}, `conversations` {id, conversationId, conversationType,
// conversationName, conversationSource, createdBy, participants [{userId, isAdmin, canReply}]},
// `notifications` {id, createdBy, title, message, type SMS|PUSH, receiverType students|parents|all,
// scheduledAt, createdAt, receiverIds}, `notificationTemplates` {templateId, type, title, fields},
// `smsOutbox` {senderId, userId, mobile, text, units, purpose, sentAt}, `courseRecommendations`
// {courseId, title, message, studentIds, sendSMS, createdBy, createdAt}, `enquiries` {id, tutorId,
// name, mobile, subject, assignedLead, source, notes, createdAt, sendSms, status},
// `enquiryActivities` {id, enquiryId, type, endTime, status created|done}, `enquiryStatuses` {name,
// colorCode, value}, `enquiryCaretakers` {tutorId, caretakerId}, `liveBalances` {userId, credits},
// `rechargePrices` {pricePerSms, pricePerCredit} (rupees; the first record counts), `recharges`
// {paymentId, userId, kind sms|live, units, totalAmount (paise), createdAt}; shared: `sessions`, `users`, `batches`,
// `timetableEvents`, `courses`, `smsBalances`.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Timer
import kotlin.concurrent.timerTask
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToLong
import stubs.paymentgateway.PaymentGateway

/** Times as the app reads them, e.g. 2024-05-12T12:30:00.000Z. */
private val STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)

/** Chat user types: 1 student, 2 parent, 3 faculty. */
private const val CHAT_STUDENT = 1
private const val CHAT_PARENT = 2
private const val CHAT_FACULTY = 3

/** How many of the tutor's students a picker page holds. */
private const val STUDENT_PAGE = 20

fun communicationRoutes(store: RecordStore): List<Route> = listOf(

    // region notices and announcements

    // A batch's notices for its faculty, newest first (pending and rejected ones included), searched
    // and paged, with the batch's student count.
    Route("GET", "batches/{batchCode}/announcements") { call ->
        val session = call.session()
        val batch = batchByCode(call, call.path("batchCode"))
        requireManager(call, session, batch)
        val notices = store.all("announcements").filter { int(it, "batchId") == int(batch, "id") }
        Reply.data(noticePage(call, notices, batch))
    },

    // The approved notices of a batch, for its student (or a parent, for the ward in the batch).
    Route("GET", "students/{batchCode}/announcements") { call ->
        val session = call.session()
        val batch = batchByCode(call, call.path("batchCode"))
        val members = studentIdsOf(batch)
        val userId = int(session, "userId")
        val allowed = when (text(session, "type")) {
            "student" -> userId in members
            "parent" -> wardIds(store, userId).any { it in members }
            else -> false
        }
        if (!allowed) call.fail(406, "You are not in this batch")
        val notices = store.all("announcements").filter { int(it, "batchId") == int(batch, "id") && statusOf(it) == 1 }
        Reply.data(noticePage(call, notices, batch))
    },

    // A notice to a batch from its faculty: {description (or message), attachments?}.
    Route("POST", "batches/{batchCode}/announcements") { call ->
        val session = call.session()
        val batch = batchByCode(call, call.path("batchCode"))
        requireManager(call, session, batch)
        val body = call.bodyObject()
        val text = (textOf(body, "description") ?: textOf(body, "message"))?.trim()
        if (text.isNullOrEmpty()) call.fail(406, "Write the announcement first")
        val notice = store.add("announcements", JsonObject().apply {
            add("batchId", batch.get("id"))
            addProperty("description", text)
            addProperty("tutorName", text(session, "name"))
            addProperty("time", STAMP.format(Instant.now()))
            addProperty("status", 1)
            add("attachments", body.get("attachments")?.takeIf { it.isJsonArray } ?: JsonArray())
        })
        Reply.data(JsonObject().apply { add("announcementData", JsonArray().apply { add(noticeJson(notice)) }) })
    },

    // An online course's announcements, newest first, searched and paged.
    Route("GET", "v2/course/announcement/get/{courseId}") { call ->
        call.session()
        val courseId = courseOf(call, call.path("courseId"))
        val found = store.all("courseAnnouncements").filter { int(it, "courseId") == courseId && statusOf(it) != 2 }
            .search(call.query("search"), "description", "tutorName").sortedByDescending { text(it, "time") }
        val page = call.paged(found)
        Reply.ok(JsonObject().apply {
            add("announcementDataModel", JsonObject().apply { add("announcements", JsonArray().apply { page.forEach { add(noticeJson(it)) } }) })
        })
    },

    // An announcement to an online course from a tutor: {description}.
    Route("POST", "v2/course/announcement/add/{courseId}") { call ->
        val session = call.session()
        requireTutor(call, session)
        val courseId = courseOf(call, call.path("courseId"))
        val text = (textOf(call.bodyObject(), "description") ?: textOf(call.bodyObject(), "message"))?.trim()
        if (text.isNullOrEmpty()) call.fail(406, "Write the announcement first")
        store.add("courseAnnouncements", JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("description", text)
            addProperty("tutorName", text(session, "name"))
            addProperty("time", STAMP.format(Instant.now()))
            addProperty("status", 1)
        })
        Reply.message("Announcement posted")
    },

    // The tutor approves (accept=1) or rejects (accept=0) a notice waiting for it: a course's
    // (courseId > 0) or one of the tutor's batches' (courseId 0).
    Route("POST", "v2/course/announcement/reseller/update/{courseId}/{announcementId}") { call ->
        val session = call.session()
        requireTutor(call, session)
        val accept = call.queryInt("accept") ?: call.fail(406, "accept is required")
        if (accept != 0 && accept != 1) call.fail(406, "accept must be 1 or 0")
        val courseId = call.path("courseId").toIntOrNull() ?: call.fail(406, "courseId must be a number")
        val id = call.path("announcementId")
        val notice = if (courseId > 0) {
            store.find("courseAnnouncements", id)?.takeIf { int(it, "courseId") == courseId }
        } else {
            store.find("announcements", id)?.also { n ->
                val batch = store.find("batches", int(n, "batchId") ?: -1) ?: call.fail(406, "No such notice")
                requireManager(call, session, batch)
            }
        } ?: call.fail(406, "No such notice")
        if (statusOf(notice) != 0) call.fail(406, "This notice is not waiting for approval")
        notice.addProperty("status", if (accept == 1) 1 else 2)
        Reply.message(if (accept == 1) "Notice approved" else "Notice rejected")
    },

    // endregion

    // region chat

    // Who the caller can chat with: a tutor, the students (and their parents) of their batches; a
    // student or parent, the faculty of their (ward's) batches.
    Route("GET", "conversationContacts") { call ->
        val session = call.session()
        val contacts = JsonArray()
        reachableUsers(store, session).forEach { u ->
            contacts.add(JsonObject().apply {
                add("id", u.get("id"))
                add("name", u.get("name"))
                add("imageUrl", u.get("imageUrl"))
            })
        }
        Reply.ok(JsonObject().apply { add("contacts", contacts) })
    },

    // The filters of the chat user list: type 1 = the tutor's batches, 2 = the courses; searched
    // by name and, when a limit is sent, paged.
    Route("GET", "v2/chats/filter/get") { call ->
        val session = call.session()
        requireTutor(call, session)
        val type = call.query("type")
        if (type != "1" && type != "2") call.fail(406, "type must be 1 (batches) or 2 (courses)")
        val batches = if (type == "1") managedBatches(store, int(session, "userId")).filter { int(it, "isArchive") != 1 }
            .map { named(it.get("id"), it.get("batchName")) }.search(call.query("search"), "name") else emptyList()
        val courses = if (type == "2") store.all("courses").map { named(it.get("id"), it.get("name")) }
            .search(call.query("search"), "name").distinctBy { text(it, "id") } else emptyList()
        Reply.data(JsonObject().apply {
            add("batchData", JsonObject().apply { add("batchesList", array(call.paged(batches))) })
            add("courseData", JsonObject().apply { add("coursesList", array(call.paged(courses))) })
        })
    },

    // The users a tutor can add to a conversation: the students of their batches (userType 1), their
    // parents (2) and the batches' other faculty (3), filtered by batchId / courseId / userType
    // ("[1,2]"), searched by name, leaving out (filterNonAddedUser=1) those already in the
    // conversation _idleConversationId, and paged; recipientAllowed 1 when the caller may add them
    // (to a new conversation, or as an admin of that one).
    Route("GET", "v2/chats/users/get") { call ->
        val session = call.session()
        requireTutor(call, session)
        val userId = int(session, "userId")
        val batchIds = idList(call, "batchId")
        val courseIds = idList(call, "courseId")
        val userTypes = idList(call, "userType")
        val batches = managedBatches(store, userId).filter { batchIds.isEmpty() || int(it, "id") in batchIds }
        val rows = LinkedHashMap<Int, JsonObject>()
        for (batch in batches) {
            for (id in studentIdsOf(batch)) {
                val student = store.find("users", id) ?: continue
                if (courseIds.isNotEmpty() && ints(student, "courseIds").none { it in courseIds }) continue
                rows.getOrPut(id) { chatUser(student, CHAT_STUDENT, text(batch, "batchName")) }
                val parentId = int(student, "parentId") ?: continue
                val parent = store.find("users", parentId) ?: continue
                rows.getOrPut(parentId) { chatUser(parent, CHAT_PARENT, "Parent of ${text(student, "name")}") }
            }
            for (id in facultyOf(batch)) {
                if (id == userId || courseIds.isNotEmpty()) continue
                val faculty = store.find("users", id) ?: continue
                rows.getOrPut(id) { chatUser(faculty, CHAT_FACULTY, text(batch, "batchName")) }
            }
        }
        var users = rows.values.filter { userTypes.isEmpty() || int(it, "userType") in userTypes }
            .search(call.query("search"), "name")
        val conversationId = call.query("_idleConversationId")?.takeIf { it.isNotEmpty() }
        if (call.queryInt("filterNonAddedUser") == 1 && conversationId != null) {
            val inIt = participantsOf(conversationOf(call, conversationId)).mapNotNull { int(it, "userId") }.toSet()
            users = users.filter { int(it, "id") !in inIt }
        }
        val page = call.paged(users)
        Reply.data(JsonObject().apply {
            add("users", array(page))
            addProperty("offset", (call.queryInt("offset") ?: 0) + page.size)
            addProperty("totalCount", users.size)
            addProperty("recipientAllowed", if (conversationId == null || isAdmin(session, conversationOf(call, conversationId))) 1 else 0)
        })
    },

    // A conversation's participants (the caller must be one), admins first, searched and paged.
    Route("GET", "v2/chats/participants/get") { call ->
        val session = call.session()
        val conversation = conversationOf(call, call.query("_conversationId") ?: call.fail(406, "_conversationId is required"))
        requireParticipant(call, session, conversation)
        val rows = participantsOf(conversation).mapNotNull { p ->
            val user = store.find("users", int(p, "userId") ?: -1) ?: return@mapNotNull null
            chatUser(user, chatTypeOf(user), null).apply {
                add("permissions", JsonObject().apply {
                    addProperty("isAdmin", int(p, "isAdmin") ?: 0)
                    addProperty("canReply", int(p, "canReply") ?: 1)
                })
            }
        }.sortedByDescending { it.getAsJsonObject("permissions").get("isAdmin").asInt }.search(call.query("search"), "name")
        Reply.ok(JsonObject().apply {
            add("participantsResponse", JsonObject().apply { add("participantList", array(call.paged(rows))) })
        })
    },

    // A new conversation: {conversationType (1 = one to one), conversationName, conversationSource?,
    // participantList [userIds]}. The caller is its admin; a one-to-one conversation that exists is
    // answered again.
    Route("POST", "v2/chats/conversations/add") { call ->
        val session = call.session()
        val userId = int(session, "userId") ?: call.fail(401, "Invalid session")
        val body = call.bodyObject()
        val type = intOf(body, "conversationType") ?: call.fail(406, "conversationType is required")
        val ids = idArray(body, "participantList").filter { it != userId }.distinct()
        if (ids.isEmpty()) call.fail(406, "Select at least one participant")
        val reachable = reachableUsers(store, session).mapNotNull { int(it, "id") }.toSet()
        ids.forEach { if (it !in reachable) call.fail(406, "User $it cannot be added to your conversations") }
        if (type == 1) {
            if (ids.size != 1) call.fail(406, "A one-to-one conversation has exactly one other participant")
            store.all("conversations").firstOrNull { c ->
                int(c, "conversationType") == 1 && participantsOf(c).mapNotNull { int(it, "userId") }.toSet() == setOf(userId, ids[0])
            }?.let { return@Route Reply.ok(conversationAnswer(it)) }
        }
        val name = textOf(body, "conversationName")?.trim()
        if (type != 1 && name.isNullOrEmpty()) call.fail(406, "Name the group")
        val conversation = store.add("conversations", JsonObject().apply {
            addProperty("conversationType", type)
            addProperty("conversationName", name ?: "")
            body.get("conversationSource")?.let { add("conversationSource", it) }
            addProperty("createdBy", userId)
            add("participants", JsonArray().apply {
                add(participant(userId, admin = true))
                ids.forEach { add(participant(it, admin = false)) }
            })
        })
        conversation.addProperty("conversationId", "c" + text(conversation, "id"))
        Reply.ok(conversationAnswer(conversation))
    },

    // Adds (action 1) or removes (action 0) participants: {_conversationId, participantIdList,
    // action}; only an admin may.
    Route("POST", "v2/chats/participants/update") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val conversation = conversationOf(call, textOf(body, "_conversationId") ?: call.fail(406, "_conversationId is required"))
        requireAdmin(call, session, conversation)
        val ids = idArray(body, "participantIdList")
        if (ids.isEmpty()) call.fail(406, "Select at least one participant")
        val list = conversation.getAsJsonArray("participants")
        when (intOf(body, "action")) {
            1 -> {
                val reachable = reachableUsers(store, session).mapNotNull { int(it, "id") }.toSet()
                val present = participantsOf(conversation).mapNotNull { int(it, "userId") }.toSet()
                ids.forEach { if (it !in reachable) call.fail(406, "User $it cannot be added to your conversations") }
                ids.filter { it !in present }.distinct().forEach { list.add(participant(it, admin = false)) }
                Reply.message("Participants added")
            }
            0 -> {
                if (int(session, "userId") in ids) call.fail(406, "Leave the group instead of removing yourself")
                val keep = participantsOf(conversation).filter { int(it, "userId") !in ids }
                if (keep.size == list.size()) call.fail(406, "They are not in this group")
                conversation.add("participants", array(keep))
                Reply.message("Participant removed")
            }
            else -> call.fail(406, "action must be 1 (add) or 0 (remove)")
        }
    },

    // Renames a group: {_conversationId, conversationName}; only an admin may.
    Route("POST", "v2/chats/conversations/update") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val conversation = conversationOf(call, textOf(body, "_conversationId") ?: call.fail(406, "_conversationId is required"))
        requireAdmin(call, session, conversation)
        val name = textOf(body, "conversationName")?.trim()
        if (name.isNullOrEmpty()) call.fail(406, "The group name cannot be empty")
        conversation.addProperty("conversationName", name)
        Reply.message("Group renamed")
    },

    // Lets a participant reply or not: {_conversationId, participantId, canReply 1|0}; only an admin may.
    Route("POST", "v2/chats/permissions/update") { call ->
        val session = call.session()
        val body = call.bodyObject()
        val conversation = conversationOf(call, textOf(body, "_conversationId") ?: call.fail(406, "_conversationId is required"))
        requireAdmin(call, session, conversation)
        val participantId = intOf(body, "participantId") ?: call.fail(406, "participantId is required")
        val canReply = intOf(body, "canReply")?.takeIf { it == 0 || it == 1 } ?: call.fail(406, "canReply must be 1 or 0")
        val p = participantsOf(conversation).firstOrNull { int(it, "userId") == participantId } ?: call.fail(406, "They are not in this group")
        p.addProperty("canReply", canReply)
        Reply.message(if (canReply == 1) "Replies turned on" else "Replies turned off")
    },

    // endregion

    // region notifications and SMS

    // A notification from a tutor: {title, message, type SMS|PUSH, receiverType students|parents|all,
    // scheduledAt? "yyyy-MM-dd HH:mm"}. It goes to the students and/or parents of the tutor's batches;
    // an SMS is paid for from the tutor's SMS balance and sent now (or kept until scheduledAt).
    Route("POST", "v2/notifications") { call ->
        val session = call.session()
        requireTutor(call, session)
        val body = call.bodyObject()
        val fields = notificationFields(call, body, null)
        val receivers = receiversOf(store, session, fields.second)
        if (receivers.isEmpty()) call.fail(406, "There is no one to send this to")
        val record = JsonObject().apply {
            addProperty("createdBy", int(session, "userId"))
            addProperty("createdAt", STAMP.format(Instant.now()))
            add("receiverIds", array(receivers.mapNotNull { it.get("id") }))
        }
        fields.first.entrySet().forEach { (k, v) -> record.add(k, v) }
        if (text(record, "type") == "SMS" && !record.has("scheduledAt")) {
            val text = "${text(record, "title")}: ${text(record, "message")}"
            sendSms(call, session, receivers, text, "notification")
        }
        store.add("notifications", record)
        scheduleSms(store, record)
        Reply.message("Notification sent")
    },

    // The notifications the caller sent or was sent (of one type, when one is sent), newest first, paged.
    Route("GET", "v2/notifications") { call ->
        val userId = int(call.session(), "userId")
        val rows = store.all("notifications").filter { int(it, "createdBy") == userId || it.getAsJsonArray("receiverIds")?.any { id -> id.asInt == userId } == true }
            .filterBy("type", call.query("type")).sortedByDescending { text(it, "createdAt") }
        Reply.data(array(call.paged(rows).map { it.deepCopy() }))
    },

    // Changes a notification not yet sent (scheduled in the future): the same fields, each optional.
    Route("PATCH", "v2/notifications/{notificationId}") { call ->
        val session = call.session()
        val record = store.find("notifications", call.path("notificationId"))?.takeIf { int(it, "createdBy") == int(session, "userId") }
            ?: call.fail(406, "No such notification")
        val scheduled = parseTime(text(record, "scheduledAt"))
        if (scheduled == null || !scheduled.isAfter(LocalDateTime.now())) call.fail(406, "This notification was already sent")
        val fields = notificationFields(call, call.bodyObject(), record)
        fields.first.entrySet().forEach { (k, v) -> record.add(k, v) }
        record.add("receiverIds", array(receiversOf(store, session, fields.second).mapNotNull { it.get("id") }))
        scheduleSms(store, record)
        Reply.message("Notification updated")
    },

    // How long a message is and how many SMS it takes: {message?, type}. 160 characters make one SMS
    // (153 each when longer); with characters outside GSM, 70 (67).
    Route("POST", "v3/utilities/sms_length") { call ->
        call.session()
        val body = call.bodyObject()
        val type = textOf(body, "type") ?: call.fail(406, "type is required")
        val text = textOf(body, "message") ?: ""
        Reply.ok(JsonObject().apply {
            add("smsCountDetailModel", JsonObject().apply {
                addProperty("characterCount", text.length)
                addProperty("smsCount", if (type == "SMS") smsUnits(text) else 0)
            })
        })
    },

    // A notification template's form (courseId carries the template type, batchId its subtype).
    Route("GET", "v3/marketingVideoCollateral/template/{templateId}") { call ->
        call.session()
        val template = store.findBy("notificationTemplates", "templateId", call.path("templateId"))
            ?.takeIf { t -> call.query("courseId").isNullOrEmpty() || text(t, "type").equals(call.query("courseId"), ignoreCase = true) }
            ?: call.pass()
        Reply.ok(JsonObject().apply {
            add("videoTemplateFormModel", JsonObject().apply {
                add("templateId", template.get("templateId"))
                add("title", template.get("title"))
                add("fields", template.get("fields") ?: JsonArray())
            })
        })
    },

    // Who a notification of a type can go to: students, parents (of the tutor's batches) or batches.
    Route("GET", "v2/notifications/receivers/data") { call ->
        val session = call.session()
        requireTutor(call, session)
        val rows = when (val type = call.query("type")?.lowercase()) {
            "batches" -> managedBatches(store, int(session, "userId")).filter { int(it, "isArchive") != 1 }.map { named(it.get("id"), it.get("batchName")) }
            "students", "parents", "all" -> receiversOf(store, session, type).map { named(it.get("id"), it.get("name")) }
            else -> call.fail(406, "type must be students, parents, all or batches")
        }
        Reply.ok(JsonObject().apply { add("recipients", array(rows)) })
    },

    // endregion

    // region course recommendation

    // Recommends a course to students of the tutor's batches: {courseId, title, message, sendSMS 1|0,
    // studentIds}. With sendSMS 1 each is texted (from the tutor's SMS balance).
    Route("POST", "v2/course/recommend/notify") { call ->
        val session = call.session()
        requireTutor(call, session)
        val body = call.body?.takeIf { it.isJsonObject }?.asJsonObject ?: call.fail(406, "Select the students to recommend the course to")
        val courseId = intOf(body, "courseId") ?: call.fail(406, "courseId is required")
        val course = store.all("courses").firstOrNull { int(it, "id") == courseId } ?: call.fail(406, "No such course")
        val ids = idArray(body, "studentIds").distinct()
        if (ids.isEmpty()) call.fail(406, "Select the students to recommend the course to")
        val mine = managedBatches(store, int(session, "userId")).flatMap { studentIdsOf(it) }.toSet()
        val students = ids.map { id -> store.find("users", id)?.takeIf { id in mine } ?: call.fail(406, "Student $id is not in your batches") }
        val title = textOf(body, "title")?.trim().orEmpty().ifEmpty { text(course, "name") }
        val text = textOf(body, "message")?.trim().orEmpty()
        val sms = intOf(body, "sendSMS") == 1
        if (sms) sendSms(call, session, students, "$title: $text", "course recommendation")
        store.add("courseRecommendations", JsonObject().apply {
            addProperty("courseId", courseId)
            addProperty("title", title)
            addProperty("message", text)
            add("studentIds", array(ids.map { com.google.gson.JsonPrimitive(it) }))
            addProperty("sendSMS", if (sms) 1 else 0)
            addProperty("createdBy", int(session, "userId"))
            addProperty("createdAt", STAMP.format(Instant.now()))
        })
        Reply.message("${text(course, "name")} recommended to ${ids.size} student" + if (ids.size == 1) "" else "s")
    },

    // endregion

    // region enquiries

    // The enquiries of the caller, or of tutorId when the caller is their caretaker, newest first,
    // searched by name or mobile, of one status when one is sent, paged; with the statuses an
    // enquiry can be given.
    Route("GET", "v2/enquiries") { call ->
        val tutorId = enquiryTutorOf(call)
        val rows = store.all("enquiries").filter { int(it, "tutorId") == tutorId }
            .filterBy("status", call.query("status")).search(call.query("search"), "name", "mobile").sortedByDescending { text(it, "createdAt") }
        Reply.ok(JsonObject().apply {
            add("data", array(call.paged(rows).map { it.deepCopy() }))
            add("statuses", array(store.all("enquiryStatuses")))
        })
    },

    // An enquiry's open activities (status created), soonest first. tutorId: the tutor whose
    // enquiry it is, when the caller acts for them as caretaker.
    Route("GET", "v2/enquiries/{enquiryId}/activities") { call ->
        val enquiry = enquiryOf(call)
        val wanted = call.query("status")
        val rows = store.all("enquiryActivities").filter { int(it, "enquiryId") == int(enquiry, "id") }
            .filter { wanted.isNullOrEmpty() || text(it, "status") == wanted }.sortedBy { text(it, "endTime") }
        Reply.data(array(rows.map { it.deepCopy() }))
    },

    // A follow-up on an enquiry: {type, time "yyyy-MM-dd HH:mm:ss"}.
    Route("POST", "enquiries/{enquiryId}/activities") { call ->
        val enquiry = enquiryOf(call)
        val body = call.bodyObject()
        val type = textOf(body, "type")?.trim()
        if (type.isNullOrEmpty()) call.fail(406, "type is required")
        val time = textOf(body, "time")?.takeIf { parseTime(it) != null } ?: call.fail(406, "time must be yyyy-MM-dd HH:mm:ss")
        store.add("enquiryActivities", JsonObject().apply {
            add("enquiryId", enquiry.get("id"))
            addProperty("type", type)
            addProperty("endTime", STAMP.format(parseTime(time)!!.toInstant(ZoneOffset.UTC)))
            addProperty("status", "created")
        })
        Reply.message("Activity added")
    },

    // Marks an activity: {status}.
    Route("PATCH", "enquiries/{enquiryId}/activities/{activityId}") { call ->
        val enquiry = enquiryOf(call)
        val activity = store.find("enquiryActivities", call.path("activityId"))?.takeIf { int(it, "enquiryId") == int(enquiry, "id") }
            ?: call.fail(406, "No such activity")
        val status = textOf(call.bodyObject(), "status")?.trim()
        if (status.isNullOrEmpty()) call.fail(406, "status is required")
        activity.addProperty("status", status)
        Reply.message("Activity updated")
    },

    // Changes an enquiry: its status ({status}, one of enquiryStatuses) or its details ({name,
    // mobile, subject, assignedLead, source, notes, createdAt, sendSMS}).
    Route("PATCH", "enquiries/{enquiryId}") { call ->
        val enquiry = enquiryOf(call)
        val body = call.bodyObject()
        if (body.has("status")) {
            val status = intOf(body, "status") ?: call.fail(406, "status is required")
            if (store.all("enquiryStatuses").none { int(it, "value") == status }) call.fail(406, "Unknown status $status")
            enquiry.addProperty("status", status)
            return@Route Reply.message("Status updated")
        }
        val name = textOf(body, "name")?.trim()
        if (name.isNullOrEmpty()) call.fail(406, "The name cannot be empty")
        val mobile = textOf(body, "mobile")?.trim()
        if (mobile.isNullOrEmpty() || mobile.count { it.isDigit() } < 6) call.fail(406, "Enter a valid mobile number")
        enquiry.addProperty("name", name)
        enquiry.addProperty("mobile", mobile)
        for (field in listOf("subject", "assignedLead", "source", "notes", "createdAt")) {
            if (body.has(field)) enquiry.add(field, body.get(field))
        }
        intOf(body, "sendSMS")?.let { enquiry.addProperty("sendSms", it) }
        Reply.message("Enquiry updated")
    },

    Route("DELETE", "enquiries/{enquiryId}") { call ->
        val enquiry = enquiryOf(call)
        store.all("enquiryActivities").filter { int(it, "enquiryId") == int(enquiry, "id") }.forEach { store.remove("enquiryActivities", text(it, "id")) }
        store.remove("enquiries", text(enquiry, "id"))
        Reply.message("Enquiry deleted")
    },

    // Adds a student to several of the tutor's batches: {batchCodeColl, name, mobile, countryExt,
    // email, enquiryId?}. A user with the same mobile is reused; an enquiry named is marked converted.
    Route("POST", "batches/students/multiple") { call ->
        val session = call.session()
        requireTutor(call, session)
        val body = call.bodyObject()
        val codes = body.get("batchCodeColl")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString } ?: emptyList()
        if (codes.isEmpty()) call.fail(406, "Select at least one batch")
        val batches = codes.map { code -> batchByCode(call, code).also { requireManager(call, session, it) } }
        val name = textOf(body, "name")?.trim()
        if (name.isNullOrEmpty()) call.fail(406, "The name cannot be empty")
        val mobile = textOf(body, "mobile")?.trim()
        if (mobile.isNullOrEmpty() || mobile.count { it.isDigit() } < 6) call.fail(406, "Enter a valid mobile number")
        val student = store.all("users").firstOrNull { text(it, "type") == "student" && text(it, "mobile") == mobile }
            ?: store.add("users", JsonObject().apply {
                addProperty("name", name)
                addProperty("type", "student")
                addProperty("mobile", mobile)
                addProperty("countryExt", textOf(body, "countryExt"))
                addProperty("email", textOf(body, "email") ?: "")
                addProperty("isActive", 1)
                addProperty("imageUrl", "")
                add("courseIds", JsonArray())
            })
        val studentId = int(student, "id")!!
        var added = 0
        for (batch in batches) {
            val list = batch.get("students")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { batch.add("students", it) }
            if (studentId in studentIdsOf(batch)) continue
            list.add(JsonObject().apply {
                addProperty("id", studentId)
                addProperty("joinedAt", LocalDateTime.now().toLocalDate().toString())
            })
            added++
        }
        if (added == 0) call.fail(406, "$name is already in these batches")
        intOf(body, "enquiryId")?.let { store.find("enquiries", it) }?.addProperty("convertedStudentId", studentId)
        Reply.message("$name added to $added batch" + if (added == 1) "" else "es")
    },

    // endregion

    // region batches and students for pickers

    // The batches of a tutor (tutorId, for a caretaker; else the caller) of a type (batchType 1 =
    // offline), not archived; filter names a co-owner permission the caller must hold (e.g.
    // studentManagementPermission) on batches they do not own.
    Route("GET", "tutors/batches") { call ->
        val session = call.session()
        requireTutor(call, session)
        val caller = int(session, "userId")
        val tutorId = call.queryInt("tutorId")?.also { if (it != caller) requireCaretaker(call, it, caller) } ?: caller
        val permission = call.query("filter")?.takeIf { it.isNotEmpty() }
        val type = call.queryInt("batchType")
        val rows = managedBatches(store, tutorId).filter { int(it, "isArchive") != 1 }
            .filter { type == null || (int(it, "batchType") ?: 1) == type }
            .filter { b -> permission == null || int(b, "ownerId") == tutorId || coownerPermission(b, tutorId, permission) }
            .map { b ->
                JsonObject().apply {
                    add("id", b.get("id"))
                    add("batchId", b.get("id"))
                    add("batchCode", b.get("batchCode"))
                    add("name", b.get("batchName"))
                    add("ownerId", b.get("ownerId"))
                }
            }
        Reply.data(array(rows))
    },

    // The students of the tutor's batches, each once, by name, searched and paged by offset (20 a
    // page); studentPermission=1 keeps the batches where the tutor may manage students.
    Route("GET", "v2/tutors/students") { call ->
        val session = call.session()
        requireTutor(call, session)
        val tutorId = int(session, "userId")!!
        val managing = call.queryInt("studentPermission") == 1
        val ids = managedBatches(store, tutorId).filter { int(it, "isArchive") != 1 }
            .filter { b -> !managing || int(b, "ownerId") == tutorId || coownerPermission(b, tutorId, "studentManagementPermission") }
            .flatMap { studentIdsOf(it) }.distinct()
        val students = ids.mapNotNull { store.find("users", it) }.search(call.query("search"), "name").sortedBy { text(it, "name").lowercase() }
        val page = students.pageByOffset(call.queryInt("offset"), STUDENT_PAGE).map { u ->
            JsonObject().apply {
                add("id", u.get("id"))
                add("studentId", u.get("id"))
                add("name", u.get("name"))
                add("imageUrl", u.get("imageUrl"))
                add("mobile", u.get("mobile"))
            }
        }
        Reply.ok(JsonObject().apply {
            add("studentsList", JsonObject().apply {
                addProperty("studentsCount", students.size)
                add("students", array(page))
            })
        })
    },

    // endregion

    // region SMS and live class credits

    Route("GET", "v2/org/details/smsRecharge") { call ->
        val userId = int(call.session(), "userId")!!
        val balance = store.findBy("smsBalances", "userId", userId)?.let { int(it, "sms") } ?: 0
        Reply.ok(JsonObject().apply {
            add("smsDetailsData", JsonObject().apply {
                addProperty("smsBalance", balance)
                addProperty("pricePerSms", price(call, "pricePerSms"))
            })
        })
    },

    Route("GET", "v2/org/details/liveRecharge") { call ->
        val userId = int(call.session(), "userId")!!
        val credits = store.findBy("liveBalances", "userId", userId)?.let { int(it, "credits") } ?: 0
        Reply.ok(JsonObject().apply {
            add("data", JsonObject().apply {
                addProperty("credits", credits)
                addProperty("pricePerCredit", price(call, "pricePerCredit"))
            })
        })
    },

    // A recharge paid through the gateway: {paymentId, totalAmount (paise), rechargedSMS}. The amount
    // must pay for the SMS at the price (rupees each), and the gateway report the payment id paid for
    // it (each taken once).
    Route("POST", "v2/org/smsRecharge") { call ->
        val session = call.session()
        requireTutor(call, session)
        val units = recharge(call, session, "sms", "rechargedSMS", "pricePerSms")
        val account = store.findBy("smsBalances", "userId", int(session, "userId")!!)
            ?: store.add("smsBalances", JsonObject().apply { addProperty("userId", int(session, "userId")); addProperty("sms", 0) })
        account.addProperty("sms", (int(account, "sms") ?: 0) + units)
        Reply.message("$units SMS added")
    },

    Route("POST", "v2/org/liveVideoRecharge") { call ->
        val session = call.session()
        requireTutor(call, session)
        val units = recharge(call, session, "live", "credits", "pricePerCredit")
        val account = store.findBy("liveBalances", "userId", int(session, "userId")!!)
            ?: store.add("liveBalances", JsonObject().apply { addProperty("userId", int(session, "userId")); addProperty("credits", 0) })
        account.addProperty("credits", (int(account, "credits") ?: 0) + units)
        Reply.message("$units live class credits added")
    },

    // endregion

    // region timetable events

    // An event for the tutor's batches named: {name, batchCode [codes], startTime "yyyy-MM-dd HH:mm",
    // sendSMS 1|0}; one timetable event per batch, and with sendSMS the batches' students are texted.
    Route("POST", "tutors/events") { call ->
        val session = call.session()
        requireTutor(call, session)
        val body = call.bodyObject()
        val name = textOf(body, "name")?.trim()
        if (name.isNullOrEmpty()) call.fail(406, "Name the event")
        val start = parseTime(textOf(body, "startTime")) ?: call.fail(406, "startTime must be yyyy-MM-dd HH:mm")
        val codes = body.get("batchCode")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString } ?: emptyList()
        if (codes.isEmpty()) call.fail(406, "Select at least one batch")
        val batches = codes.map { code -> batchByCode(call, code).also { requireManager(call, session, it) } }
        if (intOf(body, "sendSMS") == 1) {
            val students = batches.flatMap { studentIdsOf(it) }.distinct().mapNotNull { store.find("users", it) }
            sendSms(call, session, students, "$name on ${DAY_TIME.format(start)}", "event")
        }
        for (batch in batches) {
            store.add("timetableEvents", JsonObject().apply {
                addProperty("tutorId", int(session, "userId"))
                addProperty("name", name)
                addProperty("date", start.toLocalDate().toString())
                addProperty("startTime", HOUR_MINUTE.format(start))
                add("batchId", batch.get("id"))
            })
        }
        Reply.message("Event created")
    },

    // Changes one of the tutor's events: {id, name, startTime "yyyy-MM-dd HH:mm", sendSMS 1|0}.
    Route("PATCH", "tutors/events") { call ->
        val session = call.session()
        requireTutor(call, session)
        val body = call.bodyObject()
        val event = intOf(body, "id")?.let { store.find("timetableEvents", it) }?.takeIf { int(it, "tutorId") == int(session, "userId") }
            ?: call.fail(406, "No such event")
        val name = textOf(body, "name")?.trim()
        if (name.isNullOrEmpty()) call.fail(406, "Name the event")
        val start = parseTime(textOf(body, "startTime")) ?: call.fail(406, "startTime must be yyyy-MM-dd HH:mm")
        if (intOf(body, "sendSMS") == 1) {
            val students = store.find("batches", int(event, "batchId") ?: -1)?.let { studentIdsOf(it) }.orEmpty().mapNotNull { store.find("users", it) }
            sendSms(call, session, students, "$name moved to ${DAY_TIME.format(start)}", "event")
        }
        event.addProperty("name", name)
        event.addProperty("date", start.toLocalDate().toString())
        event.addProperty("startTime", HOUR_MINUTE.format(start))
        Reply.message("Event updated")
    },

    // endregion
).also { store.all("notifications").forEach { scheduleSms(store, it) } } // the scheduled SMS the records hold

private val HOUR_MINUTE = DateTimeFormatter.ofPattern("HH:mm")
private val DAY_TIME = DateTimeFormatter.ofPattern("dd MMM, hh:mm a")

// region records

private fun text(record: JsonObject, field: String): String = RecordStore.textOf(record, field) ?: ""

private fun int(record: JsonObject, field: String): Int? = RecordStore.textOf(record, field)?.toIntOrNull()

private fun intOf(body: JsonObject, field: String): Int? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt()

private fun textOf(body: JsonObject, field: String): String? =
    body.get(field)?.takeIf { it.isJsonPrimitive }?.asString

private fun ints(record: JsonObject, field: String): List<Int> =
    record.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asInt } ?: emptyList()

private fun idArray(body: JsonObject, field: String): List<Int> =
    body.get(field)?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { it.takeIf { e -> e.isJsonPrimitive }?.asString?.toDoubleOrNull()?.toInt() } ?: emptyList()

/** A query parameter holding ids as "[1,2]" (or "1,2"); empty or absent → none. */
private fun idList(call: Call, name: String): Set<Int> =
    Regex("-?\\d+").findAll(call.query(name) ?: "").map { it.value.toInt() }.toSet()

private fun array(items: List<JsonElement>): JsonArray = JsonArray().apply { items.forEach { add(it) } }

private fun named(id: JsonElement?, name: JsonElement?) = JsonObject().apply {
    add("id", id)
    add("name", name)
}

private fun statusOf(notice: JsonObject): Int = int(notice, "status") ?: 1

private fun noticeJson(notice: JsonObject) = JsonObject().apply {
    add("id", notice.get("id"))
    add("time", notice.get("time"))
    addProperty("status", statusOf(notice))
    addProperty("tutorName", text(notice, "tutorName"))
    addProperty("description", RecordStore.textOf(notice, "description") ?: text(notice, "message"))
    add("attachments", notice.get("attachments")?.takeIf { it.isJsonArray } ?: JsonArray())
}

private fun noticePage(call: Call, notices: List<JsonObject>, batch: JsonObject): JsonObject {
    val found = notices.search(call.query("search"), "description", "message", "tutorName").sortedByDescending { text(it, "time") }
    return JsonObject().apply {
        add("announcementData", array(call.paged(found).map { noticeJson(it) }))
        addProperty("totalStudentsInBatch", studentIdsOf(batch).size)
    }
}

private fun studentIdsOf(batch: JsonObject): List<Int> =
    batch.get("students")?.takeIf { it.isJsonArray }?.asJsonArray?.mapNotNull { s -> s.takeIf { it.isJsonObject }?.asJsonObject?.let { int(it, "id") } } ?: emptyList()

private fun facultyOf(batch: JsonObject): List<Int> = listOfNotNull(int(batch, "ownerId")) + ints(batch, "coownerIds")

/** Whether a co-owner of the batch holds the permission (1) in its coownerSettings. */
private fun coownerPermission(batch: JsonObject, userId: Int?, permission: String): Boolean {
    if (userId == null || userId !in ints(batch, "coownerIds")) return false
    val settings = batch.get("coownerSettings")?.takeIf { it.isJsonObject }?.asJsonObject?.get(userId.toString())
        ?.takeIf { it.isJsonObject }?.asJsonObject ?: return false
    return int(settings, permission) == 1
}

private fun courseOf(call: Call, id: String): Int {
    val courseId = id.toIntOrNull() ?: call.fail(406, "courseId must be a number")
    if (call.store.all("courses").none { int(it, "id") == courseId }) call.fail(406, "No such course")
    return courseId
}

private fun requireTutor(call: Call, session: JsonObject) {
    if (text(session, "type") != "tutor") call.fail(406, "Only a tutor can do this")
}

/** The caller acts for tutorId only when listed as that tutor's caretaker. */
private fun requireCaretaker(call: Call, tutorId: Int, caller: Int?) {
    if (call.store.all("enquiryCaretakers").none { int(it, "tutorId") == tutorId && int(it, "caretakerId") == caller })
        call.fail(406, "You are not a caretaker for this tutor")
}

/** The users the caller may chat with (see conversationContacts). */
private fun reachableUsers(store: RecordStore, session: JsonObject): List<JsonObject> {
    val userId = int(session, "userId")
    val ids = LinkedHashSet<Int>()
    when (text(session, "type")) {
        "tutor" -> managedBatches(store, userId).forEach { b ->
            studentIdsOf(b).forEach { s ->
                ids.add(s)
                store.find("users", s)?.let { int(it, "parentId") }?.let { ids.add(it) }
            }
            ids.addAll(facultyOf(b))
        }
        "student" -> store.all("batches").filter { userId in studentIdsOf(it) }.forEach { ids.addAll(facultyOf(it)) }
        "parent" -> {
            val wards = wardIds(store, userId)
            store.all("batches").filter { b -> studentIdsOf(b).any { it in wards } }.forEach { ids.addAll(facultyOf(it)) }
        }
    }
    ids.remove(userId)
    return ids.mapNotNull { store.find("users", it) }
}

private fun chatTypeOf(user: JsonObject): Int = when (text(user, "type")) {
    "parent" -> CHAT_PARENT
    "tutor" -> CHAT_FACULTY
    else -> CHAT_STUDENT
}

private fun chatUser(user: JsonObject, type: Int, subName: String?) = JsonObject().apply {
    add("id", user.get("id"))
    add("name", user.get("name"))
    add("imageUrl", user.get("imageUrl"))
    subName?.let { addProperty("subName", it) }
    addProperty("userType", type)
    addProperty("label", when (type) {
        CHAT_PARENT -> "Parent"
        CHAT_FACULTY -> "Faculty"
        else -> "Student"
    })
}

private fun participant(userId: Int, admin: Boolean) = JsonObject().apply {
    addProperty("userId", userId)
    addProperty("isAdmin", if (admin) 1 else 0)
    addProperty("canReply", 1)
}

private fun participantsOf(conversation: JsonObject): List<JsonObject> =
    conversation.get("participants")?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()

private fun conversationOf(call: Call, conversationId: String): JsonObject =
    call.store.findBy("conversations", "conversationId", conversationId) ?: call.fail(406, "No such conversation")

private fun conversationAnswer(conversation: JsonObject) = JsonObject().apply {
    add("conversationDetail", JsonObject().apply { add("conversationId", conversation.get("conversationId")) })
}

private fun requireParticipant(call: Call, session: JsonObject, conversation: JsonObject): JsonObject =
    participantsOf(conversation).firstOrNull { int(it, "userId") == int(session, "userId") } ?: call.fail(406, "You are not in this conversation")

private fun isAdmin(session: JsonObject, conversation: JsonObject): Boolean =
    participantsOf(conversation).any { int(it, "userId") == int(session, "userId") && int(it, "isAdmin") == 1 }

private fun requireAdmin(call: Call, session: JsonObject, conversation: JsonObject) {
    requireParticipant(call, session, conversation)
    if (!isAdmin(session, conversation)) call.fail(406, "Only the group's admins can do this")
}

/** The tutor whose enquiries the caller acts on: tutorId, as caretaker, else the caller. */
private fun enquiryTutorOf(call: Call): Int? {
    val session = call.session()
    requireTutor(call, session)
    val caller = int(session, "userId")
    return call.queryInt("tutorId")?.also { if (it != caller) requireCaretaker(call, it, caller) } ?: caller
}

/** The enquiry of the path, which must be the tutor's (tutorId, as caretaker, else the caller's). */
private fun enquiryOf(call: Call): JsonObject {
    val tutorId = enquiryTutorOf(call)
    return call.store.find("enquiries", call.path("enquiryId"))?.takeIf { int(it, "tutorId") == tutorId } ?: call.fail(406, "No such enquiry")
}

/** "yyyy-MM-dd HH:mm[:ss]" or an ISO time (…T…Z), else null. */
private fun parseTime(value: String?): LocalDateTime? {
    if (value.isNullOrBlank()) return null
    for (pattern in listOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm")) {
        try {
            return LocalDateTime.parse(value.trim(), DateTimeFormatter.ofPattern(pattern))
        } catch (e: Exception) {
            // try the next form
        }
    }
    return try {
        LocalDateTime.ofInstant(Instant.parse(value.trim()), ZoneOffset.UTC)
    } catch (e: Exception) {
        null
    }
}

/** The notification fields of a body (over the stored record when editing) and its receiverType. */
private fun notificationFields(call: Call, body: JsonObject, old: JsonObject?): Pair<JsonObject, String> {
    val fields = JsonObject()
    val title = (textOf(body, "title") ?: old?.let { text(it, "title") })?.trim()
    val message = (textOf(body, "message") ?: old?.let { text(it, "message") })?.trim()
    if (title.isNullOrEmpty()) call.fail(406, "Add a title")
    if (message.isNullOrEmpty()) call.fail(406, "Write the message")
    val type = (textOf(body, "type") ?: old?.let { text(it, "type") })?.uppercase()
    if (type != "SMS" && type != "PUSH") call.fail(406, "type must be SMS or PUSH")
    val receiverType = (textOf(body, "receiverType") ?: old?.let { text(it, "receiverType") })?.lowercase() ?: "students"
    if (receiverType !in setOf("students", "parents", "all")) call.fail(406, "receiverType must be students, parents or all")
    val scheduledAt = textOf(body, "scheduledAt") ?: old?.let { RecordStore.textOf(it, "scheduledAt") }
    if (!scheduledAt.isNullOrEmpty()) {
        val at = parseTime(scheduledAt) ?: call.fail(406, "scheduledAt must be yyyy-MM-dd HH:mm")
        if (at.isBefore(LocalDateTime.now())) call.fail(406, "The time to send it at has passed")
        fields.addProperty("scheduledAt", scheduledAt)
    }
    fields.addProperty("title", title)
    fields.addProperty("message", message)
    fields.addProperty("type", type)
    fields.addProperty("receiverType", receiverType)
    return fields to receiverType
}

/** The students and/or parents of the tutor's batches (not archived). */
private fun receiversOf(store: RecordStore, session: JsonObject, receiverType: String): List<JsonObject> {
    val students = managedBatches(store, int(session, "userId")).filter { int(it, "isArchive") != 1 }
        .flatMap { studentIdsOf(it) }.distinct().mapNotNull { store.find("users", it) }
    val parents = students.mapNotNull { int(it, "parentId") }.distinct().mapNotNull { store.find("users", it) }
    return when (receiverType) {
        "students" -> students
        "parents" -> parents
        else -> students + parents
    }
}

/** SMS a text takes: 160 GSM characters in one (153 a part beyond), or 70 (67) with other characters. */
private fun smsUnits(text: String): Int {
    if (text.isEmpty()) return 0
    val gsm = text.all { it.code < 128 }
    val single = if (gsm) 160 else 70
    val part = if (gsm) 153 else 67
    return if (text.length <= single) 1 else ceil(text.length / part.toDouble()).toInt()
}

/**
 * The SMS gateway: texts each receiver at their account's number (none: nothing is sent), paid from
 * the sender's SMS balance (one text's units per receiver); fails with 406 when the balance is short,
 * before anything is sent.
 */
private fun sendSms(call: Call, session: JsonObject, receivers: List<JsonObject>, text: String, purpose: String) =
    sendSms(call.store, int(session, "userId")!!, receivers, text, purpose)

private fun sendSms(store: RecordStore, senderId: Int, receivers: List<JsonObject>, text: String, purpose: String) {
    if (receivers.isEmpty()) return
    val units = smsUnits(text)
    val needed = units * receivers.size
    val account = store.findBy("smsBalances", "userId", senderId)
    val balance = account?.let { int(it, "sms") } ?: 0
    if (needed > balance) throw CallFailed(406, "Not enough SMS credits: $needed needed, $balance left")
    account!!.addProperty("sms", balance - needed)
    val now = STAMP.format(Instant.now())
    for (receiver in receivers) {
        store.add("smsOutbox", JsonObject().apply {
            addProperty("senderId", senderId)
            add("userId", receiver.get("id"))
            add("mobile", store.all("accounts").firstOrNull { int(it, "userId") == int(receiver, "id") }?.get("mobile") ?: receiver.get("mobile"))
            addProperty("text", text)
            addProperty("units", units)
            addProperty("purpose", purpose)
            addProperty("sentAt", now)
        })
    }
}

/** What waits for a scheduled SMS notification's time. */
private val smsTimer = Timer("scheduled SMS", true)

/**
 * Keeps a scheduled SMS notification until its scheduledAt, then texts it through the gateway as it
 * then stands (a short balance sends nothing); an edit to another time or type leaves this time unsent.
 */
private fun scheduleSms(store: RecordStore, record: JsonObject) {
    val scheduledAt = RecordStore.textOf(record, "scheduledAt") ?: return
    val at = parseTime(scheduledAt)?.takeIf { text(record, "type") == "SMS" } ?: return
    smsTimer.schedule(timerTask {
        synchronized(store) {
            if (text(record, "type") != "SMS" || text(record, "scheduledAt") != scheduledAt || record.has("sentAt")) return@synchronized
            val receivers = record.getAsJsonArray("receiverIds").mapNotNull { store.find("users", it.asString) }
            try {
                sendSms(store, int(record, "createdBy")!!, receivers, "${text(record, "title")}: ${text(record, "message")}", "notification")
                record.addProperty("sentAt", STAMP.format(Instant.now()))
            } catch (short: CallFailed) {
                // the balance was short: nothing was sent
            }
        }
    }, Date.from(at.atZone(ZoneId.systemDefault()).toInstant()))
}

private fun price(call: Call, field: String): Double =
    call.store.all("rechargePrices").firstOrNull()?.get(field)?.takeIf { it.isJsonPrimitive }?.asDouble
        ?: call.fail(406, "Recharges are not available")

/** Checks and records a recharge of [kind]; answers the units bought. */
private fun recharge(call: Call, session: JsonObject, kind: String, unitsField: String, priceField: String): Int {
    val body = call.bodyObject()
    val paymentId = textOf(body, "paymentId")?.trim()
    if (paymentId.isNullOrEmpty()) call.fail(406, "paymentId is required")
    val units = intOf(body, unitsField)?.takeIf { it > 0 } ?: call.fail(406, "$unitsField must be more than 0")
    val amount = body.get("totalAmount")?.takeIf { it.isJsonPrimitive }?.asString?.toDoubleOrNull() ?: call.fail(406, "totalAmount is required")
    val due = units * price(call, priceField) * 100
    if (abs(amount - due) > 1) call.fail(406, "The amount paid does not match the price of $units")
    if (!PaymentGateway.takePaid(paymentId, amount.roundToLong())) call.fail(406, "This payment was not received")
    call.store.add("recharges", JsonObject().apply {
        addProperty("paymentId", paymentId)
        addProperty("userId", int(session, "userId"))
        addProperty("kind", kind)
        addProperty("units", units)
        addProperty("totalAmount", amount)
        addProperty("createdAt", STAMP.format(Instant.now()))
    })
    return units
}

// endregion
