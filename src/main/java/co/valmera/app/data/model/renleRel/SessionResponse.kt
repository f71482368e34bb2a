package co.valmera.app.data.model.renleRel

/** A scheduled live session. */
class SessionResponse {
    var sessionId: Int? = null
    var title: String? = null
    var startTime: String? = null
    var duration: Int? = null
}
