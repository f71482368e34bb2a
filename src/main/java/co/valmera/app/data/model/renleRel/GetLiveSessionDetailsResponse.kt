package co.valmera.app.data.model.renleRel

/** A live session; data is null when there is no such session. */
class GetLiveSessionDetailsResponse {
    var data: SessionResponse? = null
}
