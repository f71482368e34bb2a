// Stand-in for the app's backend: paging, search and filtering shared by its routes.
package stubs.backend

import com.google.gson.JsonObject

/** The slice from [offset] (default 0) of at most [limit] items (default: all). */
fun <T> List<T>.pageByOffset(offset: Int?, limit: Int?): List<T> {
    val from = (offset ?: 0).coerceIn(0, size)
    val to = if (limit == null || limit < 0) size else (from.toLong() + limit).coerceAtMost(size.toLong()).toInt()
    return subList(from, to)
}

/** Page [page] (counted from [firstPage]) of [limit] items; no limit → everything on the first page. */
fun <T> List<T>.pageByNumber(page: Int?, limit: Int?, firstPage: Int = 1): List<T> {
    if (limit == null || limit <= 0) return if ((page ?: firstPage) == firstPage) this else emptyList()
    val index = ((page ?: firstPage) - firstPage).coerceAtLeast(0)
    return pageByOffset(index.toLong().times(limit).coerceAtMost(Int.MAX_VALUE.toLong()).toInt(), limit)
}

/** Pages by the call's `offset`/`limit`, or `page`/`limit` when it sends `page` and no `offset`. */
fun <T> Call.paged(items: List<T>, firstPage: Int = 1): List<T> =
    if (query("offset") == null && query("page") != null) items.pageByNumber(queryInt("page"), queryInt("limit"), firstPage)
    else items.pageByOffset(queryInt("offset"), queryInt("limit"))

/** Records where any of [fields] contains [text] (case-insensitive); a null or blank text keeps all. */
fun List<JsonObject>.search(text: String?, vararg fields: String): List<JsonObject> {
    val wanted = text?.trim()?.takeIf { it.isNotEmpty() } ?: return this
    return filter { record -> fields.any { RecordStore.textOf(record, it)?.contains(wanted, ignoreCase = true) == true } }
}

/** Records whose [field] equals one of [values] (compared as text); no values keeps all. */
fun List<JsonObject>.filterBy(field: String, values: Collection<String>): List<JsonObject> {
    if (values.isEmpty()) return this
    return filter { RecordStore.textOf(it, field) in values }
}

/** Records whose [field] equals [value] (compared as text); a null or empty value keeps all. */
fun List<JsonObject>.filterBy(field: String, value: String?): List<JsonObject> =
    if (value.isNullOrEmpty()) this else filterBy(field, listOf(value))
