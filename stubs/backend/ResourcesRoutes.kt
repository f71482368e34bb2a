// Stand-in for the app's backend: study resources. Collections:
// `resourceFolders` `{ "id": 1, "name": "Algebra", "parentFolderId": 0, "batchCode": null, "tags": [{"id": 1, "name": "Maths"}], "createdAt": 1700000000000 }`
//   (video folders; batchCode null = free study material, parentFolderId 0 = top level),
// `resourceVideos` `{ "id": 1, "title": "Intro", "type": "youtube", "key": "abc", "url": null, "host": null, "watermarkUrl": null,
//   "duration": "00:10:00", "speedControl": 1, "isHidden": 0, "status": "processed", "folderId": 0, "batchCode": null, "orgId": 1,
//   "tags": [...], "createdAt": ... }`,
// `tags` `{ "id": 1, "name": "Maths", "batchCode": null }`,
// `studyFolders` `{ "id": 1, "name": "Notes", "attachments": [{"id": 1, "fileName": "a.pdf", "format": "pdf", "public_id": "k", "url": "..."}] }`,
// `batchTabs` `{ "key": "resources", "name": "Resources", "order": 4, "isVisible": 1, "batchCode": null }`,
// `resourceShareability` (its first record is the share template sent with every listing),
// `uploads` (what was put to a signed upload URL: key, contentType, size, base64 data).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.net.URLEncoder
import java.util.Base64
import java.util.UUID

fun resourcesRoutes(store: RecordStore): List<Route> = listOf(

    // Free study material: a folder's sub-folders and videos. Body {tags, limit, offset, sortBy?, search?}.
    Route("POST", "v2/videos/folder/{parentFolderId}") { call ->
        call.session()
        listing(call, batchCode = null, includeHidden = true)
    },

    // A batch's folder as its tutor sees it.
    Route("POST", "v2/resourcesV2/{batchCode}/{parentFolderId}") { call ->
        call.session()
        listing(call, batchCode = call.path("batchCode"), includeHidden = true)
    },

    // A batch's folder as a student sees it: hidden videos left out.
    Route("POST", "v2/students/resources/{batchCode}/{parentFolderId}") { call ->
        call.session()
        listing(call, batchCode = call.path("batchCode"), includeHidden = false)
    },

    // Tags: without batchCode the organisation's tags (batchCode null); with batchCode that batch's
    // tags, plus the organisation's when default=1.
    Route("GET", "v2/tags") { call ->
        call.session()
        val batchCode = call.query("batchCode")?.takeIf { it.isNotEmpty() }
        val withDefault = call.queryInt("default") == 1
        val list = JsonArray()
        store.all("tags").filter { tag ->
            val own = RecordStore.textOf(tag, "batchCode")
            if (batchCode == null) own == null else own == batchCode || (own == null && withDefault)
        }.forEach { list.add(JsonObject().apply { add("id", it.get("id")); add("name", it.get("name")) }) }
        Reply.ok(JsonObject().apply { add("tagsList", JsonObject().apply { add("list", list) }) })
    },

    // Hide/show or rename a batch's video: body {isHidden} and/or {name}.
    Route("PATCH", "batches/{batchCode}/resources/{videoId}") { call ->
        call.session()
        val video = batchVideo(call, call.path("batchCode"), call.path("videoId"))
        updateVideo(call, video, call.bodyObject())
    },

    // Hide/show or rename a free video: body {isHidden} and/or {title}.
    Route("PATCH", "v2/videos/{resourceID}") { call ->
        call.session()
        val video = freeVideo(call, call.path("resourceID"))
        updateVideo(call, video, call.bodyObject())
    },

    // Rename a batch's video: body {name}.
    Route("POST", "v2/resource/{resourceID}") { call ->
        call.session()
        val video = store.find("resourceVideos", call.path("resourceID"))
            ?.takeIf { RecordStore.textOf(it, "batchCode") != null }
            ?: call.fail(406, "Video ${call.path("resourceID")} does not exist")
        updateVideo(call, video, call.bodyObject())
    },

    // Free video folders: create {name, parentFolderId, tags:[ids]}, edit {name, tags}, delete {folderIdColl}.
    Route("POST", "v2/videos/folders") { call ->
        call.session()
        createFolder(call, batchCode = null)
    },
    Route("PATCH", "v2/videos/folders/{folderId}") { call ->
        call.session()
        val folder = folderOf(call, call.path("folderId"), batchCode = null)
        editFolder(call, folder)
    },
    Route("DELETE", "v2/videos/folders") { call ->
        call.session()
        deleteFolders(call, batchCode = null)
    },

    // A batch's resource folders: create, edit and delete, as above.
    Route("POST", "v2/resources/{batchCode}") { call ->
        call.session()
        createFolder(call, batchCode = call.path("batchCode"))
    },
    Route("PATCH", "v2/resources/{batchCode}/{folderId}") { call ->
        call.session()
        val folder = folderOf(call, call.path("folderId"), batchCode = call.path("batchCode"))
        editFolder(call, folder)
    },
    Route("DELETE", "v2/resources/{batchCode}") { call ->
        call.session()
        deleteFolders(call, batchCode = call.path("batchCode"))
    },

    // Adds a free video: {title, type, key?, url?, duration?, folderId, tags:[ids]}.
    Route("POST", "v2/videos") { call ->
        call.session()
        addVideo(call, batchCode = null)
    },

    // Adds a video to a batch, as above.
    Route("POST", "batches/{batchCode}/resources") { call ->
        call.session()
        addVideo(call, batchCode = call.path("batchCode"))
    },

    // Deletes free videos: body {videosIdColl}.
    Route("DELETE", "v2/videos") { call ->
        call.session()
        val ids = idList(call, "videosIdColl")
        for (id in ids) freeVideo(call, id)
        ids.forEach { store.remove("resourceVideos", it) }
        Reply.message("Deleted successfully")
    },

    Route("DELETE", "batches/{batchCode}/resources/{videoId}") { call ->
        call.session()
        val video = batchVideo(call, call.path("batchCode"), call.path("videoId"))
        store.remove("resourceVideos", RecordStore.textOf(video, "id")!!)
        Reply.message("Deleted successfully")
    },

    // Processing status of a video: of a batch (?batchCode=) or of the organisation (?type=free&orgId=).
    Route("GET", "v3/resource/video/status/{youtubeKey}") { call ->
        call.session()
        val key = call.path("youtubeKey")
        val batchCode = call.query("batchCode")?.takeIf { it.isNotEmpty() }
        val orgId = call.query("orgId")
        val video = store.all("resourceVideos").firstOrNull { video ->
            RecordStore.textOf(video, "key") == key &&
                (if (batchCode != null) RecordStore.textOf(video, "batchCode") == batchCode
                else RecordStore.textOf(video, "batchCode") == null &&
                    (orgId == null || RecordStore.textOf(video, "orgId").let { it == null || it == orgId }))
        } ?: call.fail(406, "No video with key $key")
        Reply.ok(JsonObject().apply {
            addProperty("youtubeKey", key)
            add("status", video.get("status"))
        })
    },

    // A study-material folder and its files.
    Route("GET", "v2/attachments/{folderId}") { call ->
        call.session()
        val folder = studyFolder(call, call.path("folderId"))
        Reply.ok(JsonObject().apply { add("folderDetail", folder.deepCopy()) })
    },

    // Adds uploaded files to a folder: {folderId, attachments:[{fileName, format, public_id, url}]}.
    Route("POST", "v2/attachments") { call ->
        call.session()
        val body = call.bodyObject()
        val folder = studyFolder(call, requiredNumber(call, body, "folderId"))
        val given = body.get("attachments")?.takeIf { it.isJsonArray }?.asJsonArray
        if (given == null || given.size() == 0) call.fail(406, "attachments must name at least one file")
        val attachments = attachmentsOf(folder)
        var next = (store.all("studyFolders").flatMap { attachmentsOf(it) }
            .mapNotNull { RecordStore.textOf(it.asJsonObject, "id")?.toLongOrNull() }.maxOrNull() ?: 0L) + 1
        for (item in given) {
            val file = item.takeIf { it.isJsonObject }?.asJsonObject ?: call.fail(406, "Each attachment must be an object")
            if (RecordStore.textOf(file, "url").isNullOrEmpty()) call.fail(406, "Each attachment needs its url")
            attachments.add(JsonObject().apply {
                addProperty("id", next++)
                for (field in listOf("fileName", "format", "public_id", "url")) add(field, file.get(field))
            })
        }
        Reply.message("Attachment added successfully")
    },

    // Removes files from a folder: {folderId, attachmentsIdColl}.
    Route("DELETE", "v2/attachments") { call ->
        call.session()
        val body = call.bodyObject()
        val folder = studyFolder(call, requiredNumber(call, body, "folderId"))
        val ids = idList(call, "attachmentsIdColl")
        val attachments = attachmentsOf(folder)
        for (id in ids) {
            if (attachments.none { RecordStore.textOf(it.asJsonObject, "id") == id }) call.fail(406, "Attachment $id is not in this folder")
        }
        val kept = JsonArray()
        attachments.filter { RecordStore.textOf(it.asJsonObject, "id") !in ids }.forEach { kept.add(it) }
        folder.add("attachments", kept)
        Reply.message("Attachment deleted successfully")
    },

    // Deletes study-material folders: {folderIdColl}.
    Route("DELETE", "v2/folders") { call ->
        call.session()
        val ids = idList(call, "folderIdColl")
        for (id in ids) studyFolder(call, id)
        ids.forEach { store.remove("studyFolders", it) }
        Reply.message("Folder deleted successfully")
    },

    // Where to upload a file: {fileName, contentType?} → a signed URL to PUT the bytes to, and the
    // URL the file will have.
    Route("POST", "v2/users/getS3SignedUrl") { call ->
        call.session()
        val body = call.bodyObject()
        val fileName = RecordStore.textOf(body, "fileName")?.takeIf { it.isNotBlank() } ?: call.fail(406, "fileName is required")
        val id = UUID.randomUUID().toString()
        val name = fileName.substringAfterLast('/')
        val path = id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20")
        val base = "http://" + (call.header("Host") ?: call.fail(400, "Missing Host header")) + "/"
        Reply.ok(JsonObject().apply {
            addProperty("key", "$id/$name")
            addProperty("signedUrl", base + "uploads/" + path)
            addProperty("url", base + "files/" + path)
        })
    },

    // A batch's students (collections `batches`, whose `students` hold {id}, and `users`): isActive=1
    // keeps active users only; search matches the name; paged by offset/limit.
    Route("GET", "v2/batches/{batchCode}/students") { call ->
        call.session()
        val batch = call.store.findBy("batches", "batchCode", call.path("batchCode"))
            ?: call.fail(406, "Batch ${call.path("batchCode")} does not exist")
        val ids = batch.get("students")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { entry -> if (entry.isJsonObject) RecordStore.textOf(entry.asJsonObject, "id") else entry.asString }.orEmpty()
        val activeOnly = call.queryInt("isActive") == 1
        val students = ids.mapNotNull { call.store.find("users", it) }
            .filter { !activeOnly || RecordStore.textOf(it, "isActive") == "1" }
            .search(call.query("search"), "name")
        val page = JsonArray()
        call.paged(students).forEach { user ->
            page.add(JsonObject().apply {
                for (field in listOf("id", "name", "email", "mobile", "imageUrl")) user.get(field)?.let { add(field, it.deepCopy()) }
            })
        }
        Reply.ok(JsonObject().apply {
            add("studentsList", JsonObject().apply {
                addProperty("studentsCount", students.size)
                add("students", page)
            })
        })
    },

    // A batch's tabs in order (collection `batchTabs`): its own, else the ones every batch has
    // (batchCode null).
    Route("GET", "v2/batch/tabs/{batchCode}") { call ->
        call.session()
        val batchCode = call.path("batchCode")
        call.store.findBy("batches", "batchCode", batchCode) ?: call.fail(406, "Batch $batchCode does not exist")
        val own = call.store.all("batchTabs").filter { RecordStore.textOf(it, "batchCode") == batchCode }
        val tabs = own.ifEmpty { call.store.all("batchTabs").filter { RecordStore.textOf(it, "batchCode") == null } }
        val list = JsonArray()
        tabs.sortedBy { RecordStore.textOf(it, "order")?.toIntOrNull() ?: 0 }.forEach { tab ->
            list.add(JsonObject().apply {
                add("key", tab.get("key"))
                add("name", tab.get("name"))
                addProperty("order", RecordStore.textOf(tab, "order")?.toIntOrNull() ?: 0)
                addProperty("isVisible", RecordStore.textOf(tab, "isVisible")?.toIntOrNull() ?: 1)
            })
        }
        Reply.data(list)
    },

    // The signed upload URL: keeps what it is sent.
    Route("PUT", "uploads/{id}/{name}") { call ->
        val key = call.path("id") + "/" + call.path("name")
        if (call.rawBody.isEmpty()) call.fail(400, "The upload is empty")
        store.add("uploads", JsonObject().apply {
            addProperty("key", key)
            addProperty("contentType", call.header("Content-Type"))
            addProperty("size", call.rawBody.size)
            addProperty("data", Base64.getEncoder().encodeToString(call.rawBody))
        })
        Reply.ok(JsonObject())
    },
)

/** A page of a folder's contents: its folders first, then its videos, filtered, searched and sorted. */
private fun listing(call: Call, batchCode: String?, includeHidden: Boolean): Reply {
    val store = call.store
    val parent = call.path("parentFolderId").toIntOrNull() ?: call.fail(400, "parentFolderId must be a number")
    val body = call.bodyObject()
    if (parent != 0) folderOf(call, parent.toString(), batchCode)
    val tagIds = RecordStore.textOf(body, "tags")?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
    val search = RecordStore.textOf(body, "search")
    val sortBy = RecordStore.textOf(body, "sortBy") ?: "createdAt"

    fun inScope(record: JsonObject, parentField: String) =
        RecordStore.textOf(record, "batchCode") == batchCode && (RecordStore.textOf(record, parentField)?.toIntOrNull() ?: 0) == parent

    fun tagged(record: JsonObject) = tagIds.isEmpty() ||
        (record.get("tags")?.takeIf { it.isJsonArray }?.asJsonArray?.any { tag ->
            tag.isJsonObject && RecordStore.textOf(tag.asJsonObject, "id") in tagIds
        } ?: false)

    fun sorted(records: List<JsonObject>, nameField: String) = when (sortBy) {
        "createdAt" -> records.sortedByDescending { it.get("createdAt")?.takeIf { v -> v.isJsonPrimitive }?.asLong ?: 0L }
        else -> records.sortedBy { RecordStore.textOf(it, nameField)?.lowercase() ?: "" }
    }

    val folders = sorted(store.all("resourceFolders").filter { inScope(it, "parentFolderId") && tagged(it) }.search(search, "name"), "name")
    val videos = sorted(store.all("resourceVideos").filter {
        inScope(it, "folderId") && tagged(it) && (includeHidden || RecordStore.textOf(it, "isHidden") != "1")
    }.search(search, "title"), "title")

    val page = (folders + videos).pageByOffset(number(call, body, "offset", 0), number(call, body, "limit", null))
    val pageFolders = JsonArray()
    val pageVideos = JsonArray()
    for (record in page) {
        if (folders.any { it === record }) pageFolders.add(folderJson(record)) else pageVideos.add(videoJson(record))
    }
    return Reply.data(JsonObject().apply {
        add("folders", pageFolders)
        add("videos", pageVideos)
        addProperty("foldersCount", folders.size)
        addProperty("videoCount", videos.size)
        store.all("resourceShareability").firstOrNull()?.let { add("shareabilityDialogData", it.deepCopy()) }
    })
}

private fun folderJson(record: JsonObject) = JsonObject().apply {
    add("id", record.get("id"))
    add("name", record.get("name"))
    add("tags", record.get("tags")?.deepCopy() ?: JsonArray())
}

private fun videoJson(record: JsonObject) = JsonObject().apply {
    for (field in listOf("id", "type", "speedControl", "key", "title", "host", "url", "watermarkUrl", "duration", "isHidden")) {
        record.get(field)?.let { add(field, it.deepCopy()) }
    }
}

private fun updateVideo(call: Call, video: JsonObject, body: JsonObject): Reply {
    var changed = false
    body.get("isHidden")?.let { value ->
        val hidden = value.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
        if (hidden != 0 && hidden != 1) call.fail(406, "isHidden must be 0 or 1")
        video.addProperty("isHidden", hidden)
        changed = true
    }
    for (field in listOf("title", "name")) {
        body.get(field)?.let { value ->
            val title = value.takeIf { it.isJsonPrimitive }?.asString?.trim()
            if (title.isNullOrEmpty()) call.fail(406, "The name must not be empty")
            video.addProperty("title", title)
            changed = true
        }
    }
    if (!changed) call.fail(406, "Nothing to update")
    return Reply.message(
        if (body.has("isHidden")) (if (video.get("isHidden").asInt == 1) "Video made inactive" else "Video made active")
        else "Video renamed successfully"
    )
}

private fun createFolder(call: Call, batchCode: String?): Reply {
    val store = call.store
    val body = call.bodyObject()
    val name = folderName(call, body)
    val parent = number(call, body, "parentFolderId", 0) ?: 0
    if (parent != 0) folderOf(call, parent.toString(), batchCode)
    sameNameCheck(call, name, parent, batchCode, null)
    store.add("resourceFolders", JsonObject().apply {
        addProperty("name", name)
        addProperty("parentFolderId", parent)
        addProperty("batchCode", batchCode)
        add("tags", tagsOf(call, body))
        addProperty("createdAt", System.currentTimeMillis())
    })
    return Reply.message("Folder created successfully")
}

private fun editFolder(call: Call, folder: JsonObject): Reply {
    val body = call.bodyObject()
    val name = folderName(call, body)
    sameNameCheck(call, name, RecordStore.textOf(folder, "parentFolderId")?.toIntOrNull() ?: 0,
        RecordStore.textOf(folder, "batchCode"), RecordStore.textOf(folder, "id"))
    folder.addProperty("name", name)
    if (body.has("tags")) folder.add("tags", tagsOf(call, body))
    return Reply.message("Folder updated successfully")
}

/** Deletes the folders of body {folderIdColl} with everything inside them. */
private fun deleteFolders(call: Call, batchCode: String?): Reply {
    val store = call.store
    val ids = idList(call, "folderIdColl")
    for (id in ids) folderOf(call, id, batchCode)
    val doomed = ArrayList(ids)
    var i = 0
    while (i < doomed.size) {
        store.all("resourceFolders").filter { RecordStore.textOf(it, "parentFolderId") == doomed[i] }
            .forEach { doomed.add(RecordStore.textOf(it, "id")!!) }
        i++
    }
    for (id in doomed) {
        store.all("resourceVideos").filter { RecordStore.textOf(it, "folderId") == id }
            .forEach { store.remove("resourceVideos", RecordStore.textOf(it, "id")!!) }
        store.remove("resourceFolders", id)
    }
    return Reply.message("Folder deleted successfully")
}

private fun addVideo(call: Call, batchCode: String?): Reply {
    val store = call.store
    val body = call.bodyObject()
    val title = RecordStore.textOf(body, "title")?.trim()?.takeIf { it.isNotEmpty() } ?: call.fail(406, "title is required")
    val type = RecordStore.textOf(body, "type")?.takeIf { it.isNotEmpty() } ?: call.fail(406, "type is required")
    val key = RecordStore.textOf(body, "key")
    val url = RecordStore.textOf(body, "url")
    if (key.isNullOrEmpty() && url.isNullOrEmpty()) call.fail(406, "A video needs its key or url")
    val folderId = number(call, body, "folderId", 0) ?: 0
    if (folderId != 0) folderOf(call, folderId.toString(), batchCode)
    val session = call.session()
    val video = store.add("resourceVideos", JsonObject().apply {
        addProperty("title", title)
        addProperty("type", type)
        addProperty("key", key)
        addProperty("url", url)
        add("duration", body.get("duration"))
        addProperty("speedControl", number(call, body, "speedControl", 1))
        addProperty("isHidden", 0)
        addProperty("status", "processing")
        addProperty("folderId", folderId)
        addProperty("batchCode", batchCode)
        add("orgId", session.get("orgId"))
        add("tags", tagsOf(call, body))
        addProperty("createdAt", System.currentTimeMillis())
    })
    return Reply.ok(JsonObject().apply {
        addProperty("message", "Video added successfully")
        add("data", videoJson(video))
        store.all("resourceShareability").firstOrNull()?.let { add("shareabilityDialogData", it.deepCopy()) }
    })
}

private fun folderName(call: Call, body: JsonObject): String =
    RecordStore.textOf(body, "name")?.trim()?.takeIf { it.isNotEmpty() } ?: call.fail(406, "Folder name is required")

private fun sameNameCheck(call: Call, name: String, parent: Int, batchCode: String?, exceptId: String?) {
    val clash = call.store.all("resourceFolders").any {
        RecordStore.textOf(it, "batchCode") == batchCode && (RecordStore.textOf(it, "parentFolderId")?.toIntOrNull() ?: 0) == parent &&
            RecordStore.textOf(it, "id") != exceptId && RecordStore.textOf(it, "name")?.equals(name, ignoreCase = true) == true
    }
    if (clash) call.fail(406, "A folder named \"$name\" already exists here")
}

/** The body's "tags" (ids, or {id} objects) as the stored [{id, name}] list; unknown ids → 406. */
private fun tagsOf(call: Call, body: JsonObject): JsonArray {
    val given = body.get("tags")?.takeIf { it.isJsonArray }?.asJsonArray ?: return JsonArray()
    val tags = JsonArray()
    for (item in given) {
        val id = (if (item.isJsonObject) item.asJsonObject.get("id") else item)
            ?.takeIf { it.isJsonPrimitive }?.asString ?: call.fail(406, "tags must be tag ids")
        val tag = call.store.find("tags", id) ?: call.fail(406, "Tag $id does not exist")
        tags.add(JsonObject().apply { add("id", tag.get("id")); add("name", tag.get("name")) })
    }
    return tags
}

private fun folderOf(call: Call, id: String, batchCode: String?): JsonObject =
    call.store.find("resourceFolders", id)?.takeIf { RecordStore.textOf(it, "batchCode") == batchCode }
        ?: call.fail(406, "Folder $id does not exist")

private fun freeVideo(call: Call, id: String): JsonObject =
    call.store.find("resourceVideos", id)?.takeIf { RecordStore.textOf(it, "batchCode") == null }
        ?: call.fail(406, "Video $id does not exist")

private fun batchVideo(call: Call, batchCode: String, id: String): JsonObject =
    call.store.find("resourceVideos", id)?.takeIf { RecordStore.textOf(it, "batchCode") == batchCode }
        ?: call.fail(406, "Video $id does not exist in batch $batchCode")

private fun studyFolder(call: Call, id: Any): JsonObject =
    call.store.find("studyFolders", id) ?: call.fail(406, "Folder $id does not exist")

private fun attachmentsOf(folder: JsonObject): JsonArray =
    folder.get("attachments")?.takeIf { it.isJsonArray }?.asJsonArray ?: JsonArray().also { folder.add("attachments", it) }

/** A body field as a whole number; absent or null → [default], anything else that is not a number → 406. */
private fun number(call: Call, body: JsonObject, field: String, default: Int? = null): Int? {
    val value: JsonElement = body.get(field)?.takeIf { !it.isJsonNull } ?: return default
    return value.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt ?: call.fail(406, "$field must be a number")
}

private fun requiredNumber(call: Call, body: JsonObject, field: String): Int =
    number(call, body, field, null) ?: call.fail(406, "$field is required")

/** The ids in the body's array [field]; a missing or empty array → 406. */
private fun idList(call: Call, field: String): List<String> {
    val array = call.bodyObject().get(field)?.takeIf { it.isJsonArray }?.asJsonArray
    if (array == null || array.size() == 0) call.fail(406, "$field must name at least one id")
    return array.map { item ->
        item.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asBigDecimal?.stripTrailingZeros()?.toPlainString()
            ?: call.fail(406, "$field must hold ids")
    }
}
