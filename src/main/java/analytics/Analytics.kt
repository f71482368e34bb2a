/*
 * Each track, trackEvent and logEvent overload ends in the Map version of track, which sends the
 * event to AnalyticsService; Bundle overloads turn the bundle into a map first.
 */
package analytics

import android.content.Context
import android.os.Bundle
import stubs.analytics.AnalyticsService

/** Reports the app's events (a name and its parameters) to the analytics service. */
object Analytics {
    @JvmStatic
    fun track(name: String?, params: Map<String, Any?>?, context: Context?) {
        // An event without a name is dropped, and missing parameters are sent as an empty map.
        if (name == null) return
        AnalyticsService.send(name, params ?: emptyMap())
    }

    @JvmStatic
    fun track(name: String?, params: Bundle?, context: Context?) {
        track(name, params?.toMap(), context)
    }

    @JvmStatic
    fun trackEvent(name: String?, params: Map<String, Any?>?, context: Context?) = track(name, params, context)

    @JvmStatic
    fun trackEvent(name: String?, params: Bundle?, context: Context?) = track(name, params, context)

    @JvmStatic
    fun logEvent(name: String?, params: Map<String, Any?>?, context: Context?) = track(name, params, context)

    @JvmStatic
    fun logEvent(name: String?, params: Bundle?, context: Context?) = track(name, params, context)

    /**
     * Reads each key with the untyped get, so values of any type are kept as they are and a key
     * holding null maps to null.
     */
    @Suppress("DEPRECATION")
    private fun Bundle.toMap(): Map<String, Any?> = keySet().associateWith { get(it) }
}
