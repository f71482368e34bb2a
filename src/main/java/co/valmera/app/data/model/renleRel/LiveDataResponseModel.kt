package co.valmera.app.data.model.renleRel

/** The live sessions before the current one. */
class LiveDataResponseModel {
    var message: String? = null
    var sessions: ArrayList<SessionResponse>? = null
}
