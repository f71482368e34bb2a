/*
 * Carries a token under data; both stay null when nothing sets them.
 */
package co.valmera.app.data.model.base

class SessionResponseModel {
    var data: SessionData? = null

    class SessionData {
        var token: String? = null
    }
}
