package co.valmera.app.data.model.zoomAuth

/** The tokens of the tutor's Zoom account. */
class ZoomAuthData {
    var accessToken: String? = null
    var refreshToken: String? = null
}
