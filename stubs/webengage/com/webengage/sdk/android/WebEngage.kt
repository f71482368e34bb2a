// Stands for the WebEngage SDK (user engagement analytics), which can't be had here: the user's
// attributes the app sets are kept in memory, so tests and runs can read them back.
package com.webengage.sdk.android

import java.util.Collections

class WebEngage private constructor() {

    private val user = User()

    fun user(): User = user

    /** The current user's attributes, by key. */
    class User {
        private val attributes = Collections.synchronizedMap(LinkedHashMap<String, Any?>())

        fun setAttribute(key: String?, value: Int) = put(key, value)

        fun setAttribute(key: String?, value: Double) = put(key, value)

        fun setAttribute(key: String?, value: Boolean) = put(key, value)

        fun setAttribute(key: String?, value: String?) = put(key, value)

        private fun put(key: String?, value: Any?) {
            if (key != null) attributes[key] = value
        }

        /** The attributes set so far. */
        fun attributes(): Map<String, Any?> = synchronized(attributes) { LinkedHashMap(attributes) }
    }

    companion object {
        private val instance = WebEngage()

        @JvmStatic
        fun get(): WebEngage = instance
    }
}
