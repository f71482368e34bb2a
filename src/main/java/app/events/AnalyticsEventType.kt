package app.events

/** The analytics events the content screens send, by id and name. */
enum class AnalyticsEventType(val eventId: Int, val eventName: String) {
    CONTENT_VIEW(1, "content_view"),
    CONTENT_DOWNLOAD(2, "content_download_requested");

    companion object {
        fun fromId(eventId: Int): AnalyticsEventType? = values().firstOrNull { it.eventId == eventId }
    }
}
