package co.valmera.app.data.model.zoomAuth

/**
 * A Zoom class: its session, the meeting to start (number, the host's ZAK token, password) and the
 * Zoom account's tokens as they are now (for a student who joins, the token the SDK joins with). The
 * app writes in who starts or joins it.
 */
class ZoomData {
    var sessionId: Int? = null
    var meetingId: String? = null
    var zakToken: String? = null
    var password: String? = null
    var zAccessToken: String? = null
    var zRefreshToken: String? = null
    var zoomUserName: String? = null
    var zoomUserId: String? = null
}
