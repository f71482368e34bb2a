// Stand-in for the app's backend: what the GraphQL calls share. Every area's GraphQL call goes to
// POST /cams/graph-api with the body {"query": "...", "variables": {...}}; each area adds its own
// Route for that path whose handler serves the queries it knows and calls `call.pass()` on the rest.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject

/** The path every GraphQL call is posted to. */
const val GRAPH_API = "cams/graph-api"

/** The query text of a graph-api call ("" when the body has none). */
fun Call.graphQuery(): String =
    body?.takeIf { it.isJsonObject }?.asJsonObject?.get("query")?.takeIf { it.isJsonPrimitive }?.asString ?: ""

/** The call's `variables` object (empty when it has none). */
fun Call.graphVariables(): JsonObject =
    body?.takeIf { it.isJsonObject }?.asJsonObject?.get("variables")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()

/** The session record whose `token` is the `token` variable, null when there is none (answer [graphError]). */
fun Call.graphSession(): JsonObject? {
    val token = graphVariables().get("token")?.takeIf { it.isJsonPrimitive }?.asString
    if (token.isNullOrEmpty()) return null
    return store.findBy("sessions", "token", token)
}

/** 200 with `{"data": data}` (data may be null, as the server's mappers leave it). */
fun graphData(data: JsonElement?): Reply = Reply(200, JsonObject().apply { add("data", data ?: JsonNull.INSTANCE) })

/** 200 with `{"errors": [{"message": message}], "data": null}`, the way GraphQL reports a refused query. */
fun graphError(message: String): Reply = Reply(200, JsonObject().apply {
    add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("message", message) }) })
    add("data", JsonNull.INSTANCE)
})
