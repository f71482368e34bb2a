package co.valmera.app.data.model.antmedia

/** A trial live class a deep link opens. */
class TrialLiveClassData {
    var sessionId: String? = null
    var courseId: Int? = null
}
