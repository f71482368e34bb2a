package co.valmera.app.data.model.zoomAuth

/** A Zoom class session, as created or ended. */
class ZoomResponse {
    var data: ZoomData? = null
}
