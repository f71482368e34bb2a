package co.valmera.app.data.model.renleRel

/** A scheduled live session. */
class SessionResponse {
    var sessionId: Int? = null
    var title: String? = null
    var startTime: String? = null
    var duration: Int? = null
    /** Its alarm (minutes before), and whether it is recorded, the students are told and a waiting room holds them (1/0). */
    var durationLarm: Int? = null
    var isAr: Int? = null
    var isNotif: Int? = null
    var isEnableWaiting: Int? = null
}
