package co.valmera.app.data.model.zoomAuth

/** The Zoom account's tokens, got for the code Zoom's authorisation page handed back. */
class ZoomAuthAccessResponse {
    var data: ZoomAuthData? = null
}
