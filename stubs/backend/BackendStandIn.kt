// Stand-in for the app's backend: a small HTTP server on localhost that answers the app's API from
// records loaded out of a JSON data file.
package stubs.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * Loads its records from a data file (`{ "<collection>": [ {record}, ... ] }`), keeps what it is
 * sent in memory and answers every call from them. `start()` gives the base URL for Retrofit.
 */
class BackendStandIn(vararg json: String) {

    /** [records] is a data file, or a folder whose `*.json` files are loaded together. */
    constructor(records: File) : this(*(records.listFiles { f -> f.name.endsWith(".json") }?.sortedBy { it.name } ?: listOf(records))
        .map { it.readText() }.toTypedArray())

    val store = RecordStore(*json)

    /** Every area's routes, in one place: a new area adds its entry here. */
    val routes: List<Route> = listOf(
        categoryRoutes(store),
        contentRoutes(store),
        batchRoutes(store),
        resourcesRoutes(store),
        testsRoutes(store),
        storeRoutes(store),
        loginRoutes(store),
        paymentsRoutes(store),
        communicationRoutes(store),
        zoomRoutes(store),
        liveSessionRoutes(store),
    ).flatten()

    private var server: HttpServer? = null

    /** Starts on localhost ([port] 0 = a free one) and returns the base URL `http://localhost:<port>/`. */
    fun start(port: Int = 0): String {
        check(server == null) { "already started" }
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        http.createContext("/") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        http.start()
        server = http
        return "http://localhost:${http.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(exchange: HttpExchange) {
        val reply = try {
            dispatch(exchange)
        } catch (failed: CallFailed) {
            Reply.error(failed.status, failed.message ?: "Request failed")
        } catch (e: Exception) {
            Reply.error(500, "Stand-in error: $e")
        }
        val bytes = reply.body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(reply.status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun dispatch(exchange: HttpExchange): Reply {
        val method = exchange.requestMethod
        // '+' is itself in a path; only %-escapes are decoded there.
        val segments = Route.segments(exchange.requestURI.rawPath).map { URLDecoder.decode(it.replace("+", "%2B"), "UTF-8") }
        val path = segments.joinToString("/")
        val rawBody = exchange.requestBody.readBytes()
        for (route in routes) {
            val pathParams = route.match(method, segments) ?: continue
            val call = Call(
                store = store,
                method = method,
                path = path,
                pathParams = pathParams,
                queryParams = parseQuery(exchange.requestURI.rawQuery),
                headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.toList() },
                rawBody = rawBody,
            )
            try {
                return synchronized(store) { route.handler(call) }
            } catch (next: PassOn) {
                continue
            }
        }
        return Reply.error(404, "No route for $method /$path")
    }
}
