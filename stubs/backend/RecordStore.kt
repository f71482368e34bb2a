// Stand-in for the app's backend: the records it serves, kept in memory.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Named collections of records (Gson JsonObjects), loaded from `{ "<collection>": [ {record}, ... ] }`.
 * Records are live: a route that changes a record's fields changes it in the store.
 */
class RecordStore(vararg json: String) {

    private val collections = LinkedHashMap<String, MutableList<JsonObject>>()

    init {
        for (text in json) load(text)
    }

    private fun load(json: String) {
        val root = JsonParser.parseString(json)
        require(root.isJsonObject) { "records: the data file must hold a JSON object of collections" }
        for ((name, value) in root.asJsonObject.entrySet()) {
            require(value.isJsonArray) { "records: collection '$name' must be a JSON array" }
            val list = collection(name)
            for (item in value.asJsonArray) {
                require(item.isJsonObject) { "records: '$name' holds something that is not an object" }
                list.add(item.asJsonObject)
            }
        }
    }

    private fun collection(name: String): MutableList<JsonObject> = collections.getOrPut(name) { ArrayList() }

    /** A copy of the collection's list, in stored order (empty when there is no such collection). */
    @Synchronized
    fun all(name: String): List<JsonObject> = ArrayList(collections[name] ?: emptyList())

    /** Adds the record, giving it the next integer `id` (one above the highest in the collection) when it has none. */
    @Synchronized
    fun add(name: String, record: JsonObject): JsonObject {
        val list = collection(name)
        if (!record.has("id") || record.get("id").isJsonNull) {
            val highest = list.mapNotNull { idOf(it)?.toLongOrNull() }.maxOrNull() ?: 0L
            record.addProperty("id", highest + 1)
        }
        list.add(record)
        return record
    }

    /** The record whose `id` equals [id] (compared as text, so 42 finds both 42 and "42"). */
    @Synchronized
    fun find(name: String, id: Any): JsonObject? = collections[name]?.firstOrNull { idOf(it) == id.toString() }

    /** The first record whose [field] equals [value] (compared as text). */
    @Synchronized
    fun findBy(name: String, field: String, value: Any): JsonObject? =
        collections[name]?.firstOrNull { textOf(it, field) == value.toString() }

    /** Removes the record with this id; false when there was none. */
    @Synchronized
    fun remove(name: String, id: Any): Boolean = collections[name]?.removeIf { idOf(it) == id.toString() } ?: false

    /** The whole store as JSON, e.g. for a test to look at what it was sent. */
    @Synchronized
    fun toJson(): JsonObject {
        val root = JsonObject()
        for ((name, list) in collections) {
            val array = JsonArray()
            list.forEach { array.add(it.deepCopy()) }
            root.add(name, array)
        }
        return root
    }

    private fun idOf(record: JsonObject): String? = textOf(record, "id")

    companion object {
        /** A field's value as text: numbers without a trailing ".0", null when absent or JSON null. */
        fun textOf(record: JsonObject, field: String): String? {
            val value = record.get(field) ?: return null
            if (!value.isJsonPrimitive) return if (value.isJsonNull) null else value.toString()
            val primitive = value.asJsonPrimitive
            return if (primitive.isNumber) primitive.asBigDecimal.stripTrailingZeros().toPlainString() else primitive.asString
        }
    }
}
