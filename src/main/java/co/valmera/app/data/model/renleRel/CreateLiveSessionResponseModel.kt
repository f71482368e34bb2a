package co.valmera.app.data.model.renleRel

/** What the server answers when a live session is created or updated. */
class CreateLiveSessionResponseModel {
    var message: String? = null
    var sessionId: Int? = null
}
