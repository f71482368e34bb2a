// Stand-in for the app's backend: routes, the call a route's handler gets, and its reply.
package stubs.backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import java.net.URLDecoder

/**
 * One endpoint: [method] and a path template such as `v2/batch/tabs/{batchCode}` (with or without a
 * leading `/`). The handler computes the reply from the store and the call; it may end the call
 * early with [Call.fail].
 */
class Route(val method: String, template: String, val handler: (Call) -> Reply) {

    private val parts = segments(template.substringBefore('?'))

    /** The path parameters when the decoded path segments [given] fit the template, else null. */
    fun match(method: String, given: List<String>): Map<String, String>? {
        if (!method.equals(this.method, ignoreCase = true)) return null
        if (given.size != parts.size) return null
        val params = HashMap<String, String>()
        for (i in parts.indices) {
            val part = parts[i]
            if (part.startsWith("{") && part.endsWith("}")) params[part.substring(1, part.length - 1)] = given[i]
            else if (part != given[i]) return null
        }
        return params
    }

    companion object {
        fun segments(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }
    }
}

/** A reply: HTTP status and a JSON body. */
class Reply(val status: Int, val body: JsonElement) {
    companion object {
        fun ok(body: JsonElement) = Reply(200, body)

        /** 200 with `{"data": data}`. */
        fun data(data: JsonElement) = Reply(200, JsonObject().apply { add("data", data) })

        /** 200 with `{"message": text}`. */
        fun message(text: String) = ok(messageBody(text))

        /** A status with `{"message": message}`. */
        fun error(status: Int, message: String) = Reply(status, messageBody(message))

        private fun messageBody(text: String) = JsonObject().apply { addProperty("message", text) }
    }
}

/** Thrown by [Call.fail]; the server answers it as [Reply.error]. */
class CallFailed(val status: Int, message: String) : RuntimeException(message)

/** Thrown by [Call.pass]: this route does not serve the call, and the next route that fits is tried. */
class PassOn : RuntimeException()

/**
 * What a handler is given. Header names are lower case. [body] is the JSON body (null when there is
 * none or it is not JSON; 400 when it does not parse).
 */
class Call(
    val store: RecordStore,
    val method: String,
    val path: String,
    val pathParams: Map<String, String>,
    val queryParams: Map<String, List<String>>,
    val headers: Map<String, List<String>>,
    val rawBody: ByteArray,
) {
    private val contentType = header("Content-Type")?.lowercase() ?: ""

    val body: JsonElement? by lazy {
        val text = rawBody.toString(Charsets.UTF_8)
        if (!contentType.contains("json") || text.isBlank()) null
        else try {
            JsonParser.parseString(text)
        } catch (e: JsonSyntaxException) {
            fail(400, "The body is not valid JSON")
        }
    }

    fun fail(status: Int, message: String): Nothing = throw CallFailed(status, message)

    /** Leaves the call to the next route that fits (several areas share one path, e.g. `cams/graph-api`). */
    fun pass(): Nothing = throw PassOn()

    fun path(name: String): String = pathParams[name] ?: fail(400, "Missing path parameter $name")

    /** The first value of a query parameter, null when absent. */
    fun query(name: String): String? = queryParams[name]?.firstOrNull()

    /** A query parameter as a number; absent or empty → null, not a number → 400. */
    fun queryInt(name: String): Int? {
        val value = query(name)?.takeIf { it.isNotEmpty() } ?: return null
        return value.toIntOrNull() ?: fail(400, "Query parameter $name must be a number")
    }

    fun header(name: String): String? = headers[name.lowercase()]?.firstOrNull()

    /** The JSON body as an object, or 400. */
    fun bodyObject(): JsonObject = body?.takeIf { it.isJsonObject }?.asJsonObject ?: fail(400, "A JSON object body is required")

    /** The session record (collection `sessions`) whose `token` is the [tokenHeader] header, or 401. */
    fun session(tokenHeader: String = "x-access-token"): JsonObject {
        val token = header(tokenHeader)?.takeIf { it.isNotEmpty() } ?: fail(401, "Missing access token")
        return store.findBy("sessions", "token", token) ?: fail(401, "Invalid or expired access token")
    }
}

/** `a=1&a=2&b=x` → {a: [1, 2], b: [x]}, decoded. */
fun parseQuery(raw: String?): Map<String, List<String>> {
    if (raw.isNullOrEmpty()) return emptyMap()
    val params = LinkedHashMap<String, MutableList<String>>()
    for (pair in raw.split('&')) {
        if (pair.isEmpty()) continue
        val at = pair.indexOf('=')
        val name = URLDecoder.decode(if (at < 0) pair else pair.substring(0, at), "UTF-8")
        val value = if (at < 0) "" else URLDecoder.decode(pair.substring(at + 1), "UTF-8")
        params.getOrPut(name) { ArrayList() }.add(value)
    }
    return params
}
