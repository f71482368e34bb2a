// Stands for the analytics service the app reports its events to, which can't be had here.
package stubs.analytics

import java.util.Collections

/**
 * Records each event the app sends, its name and parameters, in memory, in the order sent, so that
 * tests and runs can read them back.
 */
object AnalyticsService {
    class Event(val name: String, val params: Map<String, Any?>)

    private val recorded = Collections.synchronizedList(ArrayList<Event>())

    fun send(name: String, params: Map<String, Any?>) {
        recorded.add(Event(name, LinkedHashMap(params)))
    }

    /** The events sent so far, oldest first. */
    fun events(): List<Event> = synchronized(recorded) { ArrayList(recorded) }

    fun clear() = recorded.clear()
}
