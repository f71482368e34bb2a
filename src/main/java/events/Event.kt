package events

/**
 * A one-time result for LiveData: [status] tells whether it succeeded, [data] is what it carries.
 */
class Event<out T>(val status: Boolean, val data: T?) {

    var hasBeenHandled = false
        private set

    /** [data] the first time it is asked for, null after that. */
    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) return null
        hasBeenHandled = true
        return data
    }
}
