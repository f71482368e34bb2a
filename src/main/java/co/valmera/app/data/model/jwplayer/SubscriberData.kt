package co.valmera.app.data.model.jwplayer

/** A video-watch activity kept until it is synced to the server. */
class SubscriberData {
    var courseId: Int? = null
    var contentId: Int? = null
    var contentType: Int? = null
    var activityType: String? = null
    var sourceType: Int? = null
    var duration: Long? = null
    var lastSeek: Long? = null
}
