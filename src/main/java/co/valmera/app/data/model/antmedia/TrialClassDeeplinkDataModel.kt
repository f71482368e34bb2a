package co.valmera.app.data.model.antmedia

/** The trial class's session as the server answers it; courseId is the course it was opened from. */
class TrialClassDeeplinkDataModel {
    var courseId: Int? = null
    var sessionId: Int? = null
}
