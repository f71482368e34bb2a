// Stand-in for the app's backend: course categories and subcategories (collection `categories`:
// `{ "id": 1, "name": "Science", "parentId": null }`).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

fun categoryRoutes(store: RecordStore): List<Route> = listOf(

    // categoryId: "" or absent = the top level (parentId null); "[42]" (or "[42, 43]") = the children
    // of those categories. level = how many levels below them to include (default 1).
    Route("GET", "v2/course/categoryList/get") { call ->
        call.session()
        val parents = parentIds(call, call.query("categoryId"))
        for (id in parents) if (store.find("categories", id) == null) call.fail(406, "Category $id does not exist")
        val depth = (call.queryInt("level") ?: 1).coerceAtLeast(1)
        val found = ArrayList<JsonObject>()
        var level: List<String?> = if (parents.isEmpty()) listOf(null) else parents
        repeat(depth) {
            val children = store.all("categories").filter { RecordStore.textOf(it, "parentId") in level }
            found.addAll(children)
            level = children.mapNotNull { RecordStore.textOf(it, "id") }
        }
        val categories = JsonArray()
        found.forEach { categories.add(it.deepCopy()) }
        Reply.data(JsonObject().apply { add("categories", categories) })
    },

    // Body {"parentId": 42, "subcategoryList": ["Math"]}: adds each name under the parent and lists
    // the parent's subcategories afterwards.
    Route("POST", "v2/course/subcategory") { call ->
        call.session()
        val body = call.bodyObject()
        val parentId = body.get("parentId")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asLong
            ?: call.fail(406, "parentId is required")
        if (store.find("categories", parentId) == null) call.fail(406, "Parent category $parentId does not exist")
        val list = body.get("subcategoryList")?.takeIf { it.isJsonArray }?.asJsonArray
        if (list == null || list.size() == 0) call.fail(406, "subcategoryList must name at least one subcategory")

        val siblings = { store.all("categories").filterBy("parentId", parentId.toString()) }
        val taken = siblings().mapNotNull { RecordStore.textOf(it, "name")?.trim()?.lowercase() }.toMutableSet()
        val names = list.map { element ->
            val name = element.takeIf { it.isJsonPrimitive }?.asString?.trim()
            if (name.isNullOrEmpty()) call.fail(406, "Subcategory names must not be empty")
            if (!taken.add(name.lowercase())) call.fail(406, "A subcategory named \"$name\" already exists")
            name
        }
        for (name in names) {
            store.add("categories", JsonObject().apply {
                addProperty("name", name)
                addProperty("parentId", parentId)
            })
        }

        val answer = JsonArray()
        for (category in siblings()) {
            answer.add(JsonObject().apply {
                add("id", category.get("id"))
                add("name", category.get("name"))
            })
        }
        Reply.data(JsonObject().apply { add("list", answer) })
    },
)

/** The ids in a parent tag: "" or absent → none (the top level); otherwise a JSON array of ids, or one id. */
private fun parentIds(call: Call, tag: String?): List<String> {
    if (tag.isNullOrBlank()) return emptyList()
    val parsed: JsonElement = try {
        JsonParser.parseString(tag)
    } catch (e: Exception) {
        call.fail(406, "categoryId must be a JSON array of category ids")
    }
    val items = if (parsed.isJsonArray) parsed.asJsonArray.toList() else listOf(parsed)
    return items.map { item ->
        item.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asBigDecimal?.stripTrailingZeros()?.toPlainString()
            ?: call.fail(406, "categoryId must be a JSON array of category ids")
    }
}
